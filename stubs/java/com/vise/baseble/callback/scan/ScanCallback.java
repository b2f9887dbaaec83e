/*
 * onScanTimeout is never called in this stub. The library's ScanCallback calls it when its scan
 * timeout runs out, and then stops the scan.
 */
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BLE helper library's ScanCallback: receives the adapter's LE adverts, times
 * each device's adverts and hands every one to the app's IScanCallback.
 */
public class ScanCallback implements BluetoothAdapter.LeScanCallback {
    private final IScanCallback scanCallback;
    private final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    private final Map<String, Long> lastSeen = new HashMap<>();
    private boolean scanning;

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        if (scanning) {
            store.clear();
            lastSeen.clear();
        } else {
            scanCallback.onScanFinish(store);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!scanning) return;
        long now = SystemClock.elapsedRealtime();
        Long last = lastSeen.put(device.getAddress(), now);
        BluetoothLeDevice found = new BluetoothLeDevice(device, rssi, scanRecord, now, last == null ? 0 : now - last);
        store.addDevice(found);
        scanCallback.onDeviceFound(found);
    }
}
