/*
 * Unlike the library, this sets no scan timeout, so a scan runs until stopScan. With no Bluetooth
 * adapter, startScan returns without scanning or calling back.
 */
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BLE helper library's ViseBle: LE scanning on the default adapter and the
 * device connections, one an address.
 */
public class ViseBle {
    private static ViseBle instance;
    private final Map<String, DeviceMirror> mirrors = new HashMap<>();
    private Context context;

    public static synchronized ViseBle getInstance() {
        if (instance == null) instance = new ViseBle();
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startScan(ScanCallback scanCallback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        scanCallback.setScanning(true);
        adapter.startLeScan(scanCallback);
    }

    public void stopScan(ScanCallback scanCallback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.stopLeScan(scanCallback);
        scanCallback.setScanning(false);
    }

    /**
     * The listener hears of the connection once the device's services are known.
     */
    public void connect(BluetoothLeDevice device, final DeviceMirror.Listener listener) {
        final String address = device.getAddress();
        DeviceMirror old = mirrors.get(address);
        if (old != null && old.isConnected()) return;
        DeviceMirror mirror = new DeviceMirror(device, new DeviceMirror.Listener() {
            @Override
            public void onConnected(DeviceMirror m) {
                listener.onConnected(m);
            }

            @Override
            public void onConnectFailure(DeviceMirror m) {
                mirrors.remove(address, m);
                listener.onConnectFailure(m);
            }

            @Override
            public void onDisconnected(DeviceMirror m) {
                mirrors.remove(address, m);
                listener.onDisconnected(m);
            }

            @Override
            public void onData(DeviceMirror m, byte[] data) {
                listener.onData(m, data);
            }

            @Override
            public void onNotifyEnabled(DeviceMirror m) {
                listener.onNotifyEnabled(m);
            }
        });
        mirrors.put(address, mirror);
        mirror.connect(context);
    }

    public DeviceMirror getDeviceMirror(BluetoothLeDevice device) {
        return device == null ? null : mirrors.get(device.getAddress());
    }

    public boolean isConnect(BluetoothLeDevice device) {
        DeviceMirror mirror = getDeviceMirror(device);
        return mirror != null && mirror.isConnected();
    }

    public void disconnect(BluetoothLeDevice device) {
        DeviceMirror mirror = getDeviceMirror(device);
        if (mirror != null) mirror.disconnect();
    }

    public void disconnect() {
        for (DeviceMirror mirror : new ArrayList<>(mirrors.values())) mirror.disconnect();
    }

    /**
     * Drops every connection and forgets the devices.
     */
    public void clear() {
        disconnect();
        mirrors.clear();
    }
}
