/*
 * A real device advertises by itself at its broadcast interval; here an advert goes out only when
 * advertise() is called, and broadcastMs is merely stored and reported through commands 0x08 and
 * 0x09.
 */
package com.vise.bledemo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BLE thermometer (a device, not rebuilt): plays one at the Android GATT level
 * under Robolectric, speaking what the app's code reads and writes (see shared PROTOCOL.md).
 * Everything it answers comes from its own state: alarm limits, clock, intervals, version text
 * and the readings it stored; set commands change that state.
 */
public class Thermometer {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final BluetoothDevice device;
    /** Model byte b1 is an STB1 (history read whole); any other model reads its history by pages. */
    public final int model;
    /** Divisor byte 05 stores readings in 1/16 °C, anything else in 1/256 °C. */
    public final int divisorByte;
    public int rssi = -60;
    public int batteryMv = 3000;
    public double temperature = 21.5;
    public double upperLimit = 30;
    public double lowerLimit = 0;
    public int collectSeconds = 30;
    public int storeSeconds = 60;
    public int broadcastMs = 1000;
    public String version = "BTT01V1.0";
    /** History frames: 0 = V1 records, 1 = V2 records, 2 = V2 with two more header bytes. */
    public int format = 0;
    public int readingsPerPage = 13;
    /** Told not to answer: commands are taken but never replied to. */
    public boolean silent;
    /** A link that never comes up. */
    public boolean unreachable;
    public boolean automatic;
    /** Stored readings: {epoch seconds, raw value}. */
    public final List<long[]> history = new ArrayList<>();

    private long clockEpoch = 1577836800L;
    private long clockSetAt = SystemClock.elapsedRealtime();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic channel;

    public Thermometer(String address, String name, int model, int divisorByte) {
        this.address = address;
        this.model = model;
        this.divisorByte = divisorByte;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    private double divisor() {
        return divisorByte == 0x05 ? 16 : 256;
    }

    private int raw(double celsius) {
        return (int) Math.round(celsius * divisor());
    }

    public long clock() {
        return clockEpoch + (SystemClock.elapsedRealtime() - clockSetAt) / 1000;
    }

    /** Stores readings one store interval apart, the last taken now by the device's clock. */
    public void measure(double... celsius) {
        long t = clock() - (long) (celsius.length - 1) * storeSeconds;
        for (double c : celsius) {
            history.add(new long[]{t, raw(c)});
            t += storeSeconds;
        }
    }

    /** Sends one advert to every LE scan running on the adapter. */
    public void advertise() {
        byte[] record = new byte[31];
        byte[] head = {0x02, 0x01, 0x06, 0x1b, (byte) 0xff, (byte) 0xe0, (byte) 0xe2, 0x0a, 0x18};
        System.arraycopy(head, 0, record, 0, head.length);
        record[13] = (byte) model;
        record[14] = (byte) divisorByte;
        put16(record, 15, batteryMv);
        int now = raw(temperature);
        put16(record, 17, now);
        record[25] = (byte) (now > raw(upperLimit) ? 0x21 : now < raw(lowerLimit) ? 0x22 : 0x00);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, rssi, record);
        }
    }

    /** The device drops the link. */
    public void drop() {
        if (gatt != null) shadowOf(gatt).notifyDisconnection(address);
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private void onNewGattConnection(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        // discoverServices copies a HashSet; keep the device's own service order.
        ReflectionHelpers.setField(shadow, "discoverableServices", new LinkedHashSet<BluetoothGattService>());
        // service() gives every characteristic a client configuration descriptor, Device Name
        // (2a00) included, whereas the Bluetooth standard puts that descriptor only on
        // characteristics that notify or indicate, and Device Name does neither.
        shadow.addDiscoverableService(service("00001800-0000-1000-8000-00805f9b34fb",
                "00002a00-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_READ));
        shadow.addDiscoverableService(service("00001801-0000-1000-8000-00805f9b34fb",
                "00002a05-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_INDICATE));
        BluetoothGattService own = service(SERVICE.toString(), CHARACTERISTIC.toString(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        channel = own.getCharacteristic(CHARACTERISTIC);
        shadow.addDiscoverableService(own);
        shadow.allowCharacteristicNotification(channel);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Forward());
        if (!unreachable) main.post(() -> shadow.notifyConnection(address));
    }

    private static BluetoothGattService service(String service, String characteristic, int properties) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristic), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return s;
    }

    /** Passes every callback on to the app and answers what the app writes. */
    private class Forward extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            if (!silent && CHARACTERISTIC.equals(c.getUuid())) {
                for (byte[] frame : answer(c.getValue())) {
                    main.post(() -> {
                        channel.setValue(frame);
                        app.onCharacteristicChanged(gatt, channel, frame);
                    });
                }
            }
        }
    }

    /** Frames sent back for one command `7e LL CC data KK 7e`. */
    List<byte[]> answer(byte[] cmd) {
        List<byte[]> out = new ArrayList<>();
        if (cmd.length < 5 || cmd[0] != 0x7e || cmd[cmd.length - 1] != 0x7e) return out;
        int cc = cmd[2] & 0xff;
        byte[] data = new byte[cmd.length - 5];
        System.arraycopy(cmd, 3, data, 0, data.length);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        switch (cc) {
            case 0x01:
                int first = 0, last = history.size();
                if (data.length == 2) {
                    first = Math.min(((data[0] & 0xff) - 1) * readingsPerPage, last);
                    last = Math.min((data[1] & 0xff) * readingsPerPage, last);
                }
                return historyFrames(first, Math.max(first, last));
            case 0x06:
                write16(payload, raw(upperLimit));
                write16(payload, raw(lowerLimit));
                break;
            case 0x04:
                upperLimit = (short) read16(data, 0) / divisor();
                lowerLimit = (short) read16(data, 2) / divisor();
                break;
            case 0x10:
                write32(payload, clock());
                break;
            case 0x03:
                long epoch = 0;
                for (byte b : data) epoch = (epoch << 8) | (b & 0xff);
                clockEpoch = epoch;
                clockSetAt = SystemClock.elapsedRealtime();
                break;
            case 0x09:
                write16(payload, collectSeconds);
                write16(payload, storeSeconds);
                write16(payload, broadcastMs);
                break;
            case 0x08:
                collectSeconds = read16(data, 0);
                storeSeconds = read16(data, 2);
                broadcastMs = read16(data, 4);
                break;
            case 0x07:
                payload.writeBytes(version.getBytes(StandardCharsets.US_ASCII));
                break;
            case 0x0a:
                payload.write((history.size() + readingsPerPage - 1) / readingsPerPage);
                break;
            case 0x05:
                history.clear();
                break;
            case 0x0c:
                automatic = true;
                break;
            default:
                out.add(frame(cc, 0x01, new byte[0], new byte[0]));
                return out;
        }
        out.add(frame(cc, 0x00, new byte[0], payload.toByteArray()));
        return out;
    }

    /** Data frames of at most 20 bytes, never 6 or 8 bytes long, then the end frame. */
    private List<byte[]> historyFrames(int from, int to) {
        List<byte[]> out = new ArrayList<>();
        byte[] extra = format == 2 ? new byte[]{0, 0} : new byte[0];
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        if (format == 0) {
            for (int i = from; i < to; i++) {
                ByteArrayOutputStream rec = new ByteArrayOutputStream();
                write32(rec, history.get(i)[0]);
                write16(rec, (int) history.get(i)[1]);
                write16(rec, batteryMv);
                out.add(frame(0x01, 0x00, extra, rec.toByteArray()));
            }
        } else {
            // Runs of readings one interval apart make a record: 8000, time, interval, 7fff, readings.
            for (int i = from; i < to; ) {
                int j = i + 1;
                long step = j < to ? history.get(j)[0] - history.get(i)[0] : storeSeconds;
                // The interval field is a signed 16-bit value: a longer gap starts a new record.
                if (step <= 0 || step > Short.MAX_VALUE) step = storeSeconds;
                while (j < to && history.get(j)[0] - history.get(j - 1)[0] == step) j++;
                write16(all, 0x8000);
                write32(all, history.get(i)[0]);
                write16(all, (int) step);
                write16(all, 0x7fff);
                for (int k = i; k < j; k++) write16(all, (int) history.get(k)[1]);
                i = j;
            }
            byte[] joined = all.toByteArray();
            int max = 14 - extra.length;
            for (int at = 0; at < joined.length; ) {
                int n = Math.min(max, joined.length - at);
                int rest = joined.length - at - n;
                if (rest > 0 && rest <= 2) n -= 2;
                byte[] chunk = new byte[n];
                System.arraycopy(joined, at, chunk, 0, n);
                out.add(frame(0x01, format, extra, chunk));
                at += n;
            }
        }
        out.add(frame(0x01, format, extra, new byte[0]));
        return out;
    }

    /** `7e LL CC SS [extra] payload KK 7e`, KK the low byte of the sum from LL on. */
    private static byte[] frame(int cc, int ss, byte[] extra, byte[] payload) {
        int n = 2 + extra.length + payload.length;
        byte[] f = new byte[n + 4];
        f[0] = 0x7e;
        f[1] = (byte) (n + 1);
        f[2] = (byte) cc;
        f[3] = (byte) ss;
        System.arraycopy(extra, 0, f, 4, extra.length);
        System.arraycopy(payload, 0, f, 4 + extra.length, payload.length);
        int sum = 0;
        for (int i = 1; i < n + 2; i++) sum += f[i] & 0xff;
        f[n + 2] = (byte) sum;
        f[n + 3] = 0x7e;
        return f;
    }

    private static int read16(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    private static void write16(ByteArrayOutputStream out, int v) {
        out.write(v >> 8);
        out.write(v);
    }

    private static void write32(ByteArrayOutputStream out, long v) {
        write16(out, (int) (v >> 16));
        write16(out, (int) v);
    }
}
