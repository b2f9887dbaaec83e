/*
 * Unlike the library's DeviceMirror, which can time out and retry a connection as its
 * configuration says, this one connects once with no timer of its own. Reads, writes and
 * descriptor writes go straight to BluetoothGatt, which holds only one pending operation at a
 * time, and the returned false is ignored, so a call made too soon is dropped without notice.
 */
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.vise.baseble.common.PropertyType;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the BLE helper library's DeviceMirror: one GATT connection to a device, the
 * characteristics bound to its channels, and the reads, writes and notifications over them.
 */
public class DeviceMirror {
    /** The Client Characteristic Configuration descriptor that switches notifications on. */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Told of the connection's life and of every value the device sends. */
    public interface Listener {
        void onConnected(DeviceMirror mirror);

        void onConnectFailure(DeviceMirror mirror);

        void onDisconnected(DeviceMirror mirror);

        void onData(DeviceMirror mirror, byte[] data);

        void onNotifyEnabled(DeviceMirror mirror);
    }

    private final BluetoothLeDevice device;
    private final Listener listener;
    private final Map<PropertyType, BluetoothGattCharacteristic> channels = new EnumMap<>(PropertyType.class);
    private final Map<PropertyType, UUID> descriptors = new EnumMap<>(PropertyType.class);
    private BluetoothGatt gatt;
    private boolean connected;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = connected;
                close();
                if (wasConnected) listener.onDisconnected(DeviceMirror.this);
                else listener.onConnectFailure(DeviceMirror.this);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                listener.onConnected(DeviceMirror.this);
            } else {
                disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            listener.onData(DeviceMirror.this, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            listener.onData(DeviceMirror.this, ch.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) listener.onData(DeviceMirror.this, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) listener.onData(DeviceMirror.this, ch.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && CLIENT_CONFIG.equals(descriptor.getUuid())) {
                listener.onNotifyEnabled(DeviceMirror.this);
            }
        }
    };

    public DeviceMirror(BluetoothLeDevice device, Listener listener) {
        this.device = device;
        this.listener = listener;
    }

    public void connect(Context context) {
        // With autoConnect false, Android makes one direct attempt and gives up on its own
        // timeout. That ends in STATE_DISCONNECTED before services are discovered, so it reaches
        // the listener as onConnectFailure.
        gatt = device.getDevice().connectGatt(context, false, callback);
    }

    /**
     * A live link is closed by the device's answer; a connection still being made is given up at
     * once and reported as a failure.
     */
    public void disconnect() {
        if (gatt == null) return;
        if (connected) {
            gatt.disconnect();
        } else {
            gatt.disconnect();
            close();
            listener.onConnectFailure(this);
        }
    }

    private void close() {
        connected = false;
        if (gatt != null) gatt.close();
        gatt = null;
        channels.clear();
        descriptors.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return device;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public void bindChannel(PropertyType type, UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        if (gatt == null) return;
        BluetoothGattService service = gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) return;
        channels.put(type, characteristic);
        descriptors.put(type, descriptorUuid == null ? CLIENT_CONFIG : descriptorUuid);
    }

    public void write(byte[] data) {
        BluetoothGattCharacteristic ch = channels.get(PropertyType.PROPERTY_WRITE);
        if (gatt == null || ch == null) return;
        ch.setValue(data);
        gatt.writeCharacteristic(ch);
    }

    public void read() {
        BluetoothGattCharacteristic ch = channels.get(PropertyType.PROPERTY_READ);
        if (gatt != null && ch != null) gatt.readCharacteristic(ch);
    }

    public void registerNotify(boolean indicate) {
        PropertyType type = indicate ? PropertyType.PROPERTY_INDICATE : PropertyType.PROPERTY_NOTIFY;
        BluetoothGattCharacteristic ch = channels.get(type);
        if (gatt == null || ch == null || !gatt.setCharacteristicNotification(ch, true)) return;
        BluetoothGattDescriptor descriptor = ch.getDescriptor(descriptors.get(type));
        if (descriptor == null) return;
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }
}
