/*
 * Carries the outcome of one connection callback with its DeviceMirror; each setter returns the
 * event, so it is built in one chained expression.
 */
package com.vise.bledemo.event;

import com.vise.baseble.core.DeviceMirror;

/**
 * Posted on the bus when a connection succeeds, fails or drops.
 */
public class ConnectEvent {
    private boolean isSuccess;
    /**
     * Only meaningful when isSuccess is false: true when an established link dropped, false when a
     * connect attempt failed.
     */
    private boolean isDisconnected;
    private DeviceMirror deviceMirror;

    public boolean isSuccess() {
        return isSuccess;
    }

    public ConnectEvent setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public boolean isDisconnected() {
        return isDisconnected;
    }

    public ConnectEvent setDisconnected(boolean disconnected) {
        isDisconnected = disconnected;
        return this;
    }

    public DeviceMirror getDeviceMirror() {
        return deviceMirror;
    }

    public ConnectEvent setDeviceMirror(DeviceMirror deviceMirror) {
        this.deviceMirror = deviceMirror;
        return this;
    }
}
