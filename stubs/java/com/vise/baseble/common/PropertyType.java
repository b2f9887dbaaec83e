package com.vise.baseble.common;

/**
 * Stand-in for the BLE helper library's PropertyType: which channel of a device a characteristic
 * is bound to.
 */
public enum PropertyType {
    PROPERTY_READ, PROPERTY_WRITE, PROPERTY_NOTIFY, PROPERTY_INDICATE
}
