/*
 * Wraps the ViseBle singleton so screens can connect, disconnect, bind a channel, read, write and
 * register notifications by BluetoothLeDevice. Every connection uses the one shared listener. That
 * listener turns connection outcomes and incoming data into bus events, and turns notify-enabled
 * into a local broadcast. init must run before any connection, because it starts ViseBle and
 * stores the context that the broadcast needs.
 */
package com.vise.bledemo.common;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vise.baseble.ViseBle;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.event.ConnectEvent;
import com.vise.bledemo.event.NotifyDataEvent;
import com.vise.xsnow.event.BusManager;

import java.util.UUID;

/**
 * Connects devices and talks to them; every outcome goes onto the bus as a ConnectEvent or a
 * NotifyDataEvent.
 */
public class BluetoothDeviceManager {
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static BluetoothDeviceManager instance;
    private Context context;

    /**
     * One listener serves every device, so each callback passes on the mirror or its device for
     * subscribers to tell devices apart.
     */
    private final DeviceMirror.Listener listener = new DeviceMirror.Listener() {
        @Override
        public void onConnected(DeviceMirror mirror) {
            BusManager.getBus().post(new ConnectEvent().setSuccess(true).setDeviceMirror(mirror));
        }

        @Override
        public void onConnectFailure(DeviceMirror mirror) {
            // A failed attempt and a dropped link both post success false; isDisconnected false
            // marks the failed attempt and true the drop.
            BusManager.getBus().post(new ConnectEvent().setSuccess(false).setDisconnected(false).setDeviceMirror(mirror));
        }

        @Override
        public void onDisconnected(DeviceMirror mirror) {
            BusManager.getBus().post(new ConnectEvent().setSuccess(false).setDisconnected(true).setDeviceMirror(mirror));
        }

        @Override
        public void onData(DeviceMirror mirror, byte[] data) {
            BusManager.getBus().post(new NotifyDataEvent().setData(data).setBluetoothLeDevice(mirror.getBluetoothLeDevice()));
        }

        @Override
        public void onNotifyEnabled(DeviceMirror mirror) {
            // The device screen waits for this to read the version and send the time.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DeviceTabFragmentActivity.successfully_set));
        }
    };

    public static synchronized BluetoothDeviceManager getInstance() {
        if (instance == null) instance = new BluetoothDeviceManager();
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        ViseBle.getInstance().init(this.context);
    }

    public void connect(BluetoothLeDevice bluetoothLeDevice) {
        ViseBle.getInstance().connect(bluetoothLeDevice, listener);
    }

    public boolean isConnected(BluetoothLeDevice bluetoothLeDevice) {
        return ViseBle.getInstance().isConnect(bluetoothLeDevice);
    }

    public void disconnect(BluetoothLeDevice bluetoothLeDevice) {
        ViseBle.getInstance().disconnect(bluetoothLeDevice);
    }

    public void disconnect() {
        ViseBle.getInstance().disconnect();
    }

    public void bindChannel(BluetoothLeDevice bluetoothLeDevice, PropertyType propertyType, UUID serviceUUID,
                            UUID characteristicUUID, UUID descriptorUUID) {
        // The mirror is looked up again on every call, and when the lookup yields null the request
        // is dropped with no event or error; read, registerNotify and write follow the same
        // lookup-and-skip pattern.
        DeviceMirror mirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        if (mirror != null) mirror.bindChannel(propertyType, serviceUUID, characteristicUUID, descriptorUUID);
    }

    public void read(BluetoothLeDevice bluetoothLeDevice) {
        DeviceMirror mirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        if (mirror != null) mirror.read();
    }

    public void registerNotify(BluetoothLeDevice bluetoothLeDevice, boolean isIndicate) {
        DeviceMirror mirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        // isIndicate is passed straight to the mirror to choose between indication and
        // notification.
        if (mirror != null) mirror.registerNotify(isIndicate);
    }

    public void write(BluetoothLeDevice bluetoothLeDevice, byte[] data) {
        DeviceMirror mirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        if (mirror != null) mirror.write(data);
    }
}
