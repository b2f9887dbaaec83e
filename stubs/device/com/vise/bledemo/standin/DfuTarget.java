// A device, not rebuilt: a plain stand-in for a thermometer restarted into its Nordic legacy DFU
// bootloader, played at the Android GATT level under Robolectric (see shared ROBOLECTRIC-DFU.md).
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

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Legacy DFU bootloader (application updates only) at one address; installing it replaces the
 * thermometer there. It answers from its own state: the sizes announced by Start, the init packet,
 * the bytes received and the CRC16 it computes over them, which Validate checks against the CRC16
 * closing the init packet (5 = CRC error on a mismatch). Activate and Reset drops the link; after
 * Reset the phone disconnects itself.
 */
public class DfuTarget {
    public static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SUCCESS = 1, INVALID_STATE = 2, NOT_SUPPORTED = 3, CRC_ERROR = 5;

    public final String address;
    public final BluetoothDevice device;
    /** Largest ATT MTU the target accepts. */
    public int maxMtu = 23;
    /** Set once Activate and Reset was taken after a valid image. */
    public boolean activated;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream sizes = new ByteArrayOutputStream();
    private final ByteArrayOutputStream init = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int appSize, prn, packets;
    private int awaiting; // what the packet characteristic takes now: 1 sizes, 2 init packet, 3 image
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic control;

    public DfuTarget(String address) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The application image received so far. */
    public byte[] image() {
        return image.toByteArray();
    }

    /** CRC-16-CCITT (start 0xFFFF), as the bootloader computes it. */
    public static int crc16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xffff : (crc << 1) & 0xffff;
        }
        return crc;
    }

    private void onNewGattConnection(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        ReflectionHelpers.setField(shadow, "discoverableServices", new LinkedHashSet<BluetoothGattService>());
        shadow.addDiscoverableService(service("00001800", "00002a00"));
        // Service Changed (2a05) is given only the read property and no client configuration
        // descriptor, so it cannot be subscribed to, whereas the Bluetooth standard defines that
        // characteristic as indicate-only.
        shadow.addDiscoverableService(service("00001801", "00002a05"));
        BluetoothGattService dfu = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        control = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        dfu.addCharacteristic(control);
        dfu.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(dfu);
        shadow.allowCharacteristicNotification(control);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Forward());
        main.post(() -> shadow.notifyConnection(address));
    }

    private static BluetoothGattService service(String uuid, String characteristic) {
        String base = "-0000-1000-8000-00805f9b34fb";
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid + base), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(characteristic + base),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        return s;
    }

    /** Takes one write (on the main looper, after its ack went out). */
    private void receive(UUID uuid, byte[] v) {
        if (PACKET.equals(uuid)) {
            if (awaiting == 1) {
                sizes.writeBytes(v);
                if (sizes.size() < 12) return;
                byte[] s = sizes.toByteArray();
                appSize = u32(s, 8);
                awaiting = 0;
                notify(response(1, u32(s, 0) == 0 && u32(s, 4) == 0 && appSize > 0 ? SUCCESS : NOT_SUPPORTED));
            } else if (awaiting == 2) {
                init.writeBytes(v);
            } else if (awaiting == 3) {
                image.writeBytes(v);
                packets++;
                if (image.size() >= appSize) {
                    awaiting = 0;
                    notify(response(3, image.size() == appSize ? SUCCESS : INVALID_STATE));
                } else if (prn > 0 && packets % prn == 0) {
                    int n = image.size();
                    notify(new byte[]{0x11, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
                }
            }
            return;
        }
        int op = v[0] & 0xff;
        switch (op) {
            // The image-type byte that follows opcode 1 is not read here; the legacy bootloader
            // uses it to tell which images the sizes are for, while this one accepts only sizes
            // with zero SoftDevice and bootloader parts.
            case 1:
                sizes.reset();
                awaiting = 1;
                break;
            case 2:
                if (v.length > 1 && v[1] == 0) {
                    init.reset();
                    awaiting = 2;
                } else {
                    awaiting = 0;
                    notify(response(2, init.size() >= 2 ? SUCCESS : INVALID_STATE));
                }
                break;
            case 8:
                prn = (v[1] & 0xff) | (v[2] & 0xff) << 8;
                break;
            case 3:
                image.reset();
                packets = 0;
                awaiting = 3;
                break;
            case 4:
                // Only the last two bytes of the init packet, read little-endian as the CRC16, are
                // used; the legacy bootloader's init packet also carries device type, revision and
                // SoftDevice fields that it checks before accepting the image.
                byte[] ip = init.toByteArray();
                int expected = ip.length < 2 ? -1 : (ip[ip.length - 2] & 0xff) | (ip[ip.length - 1] & 0xff) << 8;
                notify(response(4, image.size() != appSize ? INVALID_STATE
                        : crc16(image.toByteArray()) == expected ? SUCCESS : CRC_ERROR));
                break;
            case 5:
                activated = true;
                main.post(() -> shadowOf(gatt).notifyDisconnection(address));
                break;
            case 6: // the phone closes the link right after Reset: a drop here too would race its own disconnect
                break;
            default:
                notify(response(op, NOT_SUPPORTED));
        }
    }

    private static byte[] response(int op, int status) {
        return new byte[]{0x10, (byte) op, (byte) status};
    }

    private void notify(byte[] frame) {
        main.post(() -> {
            control.setValue(frame);
            app.onCharacteristicChanged(gatt, control, frame);
        });
    }

    private static int u32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /** Passes every callback the shadow makes on to the app, each re-posted to the main looper. */
    private class Forward extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue().clone();
            main.post(() -> app.onCharacteristicWrite(g, c, status));
            main.post(() -> receive(c.getUuid(), v));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            main.post(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            main.post(() -> app.onCharacteristicRead(g, c, value, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            main.post(() -> app.onDescriptorRead(g, d, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            main.post(() -> app.onDescriptorRead(g, d, status, value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            main.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> app.onMtuChanged(g, Math.min(mtu, maxMtu), status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            main.post(() -> app.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            main.post(() -> app.onReliableWriteCompleted(g, status));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            main.post(() -> app.onPhyUpdate(g, txPhy, rxPhy, status));
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            main.post(() -> app.onPhyRead(g, txPhy, rxPhy, status));
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            main.post(() -> app.onConnectionUpdated(g, interval, latency, timeout, status));
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            main.post(() -> app.onServiceChanged(g));
        }
    }
}
