package com.vise.bledemo.event;

import com.vise.baseble.model.BluetoothLeDevice;

/**
 * Posted on the bus for every notification (and read result) a device sends.
 */
public class NotifyDataEvent {
    private byte[] data;
    private BluetoothLeDevice bluetoothLeDevice;

    public byte[] getData() {
        return data;
    }

    public NotifyDataEvent setData(byte[] data) {
        this.data = data;
        return this;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public NotifyDataEvent setBluetoothLeDevice(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
        return this;
    }
}
