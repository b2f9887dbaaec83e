package com.vise.baseble.model.resolver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the BLE helper library's GattAttributeResolver: names of the standard GATT services
 * and characteristics a thermometer offers, else the caller's fallback.
 */
public class GattAttributeResolver {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("1800", "Generic Access");
        NAMES.put("1801", "Generic Attribute");
        NAMES.put("180a", "Device Information");
        NAMES.put("180f", "Battery Service");
        NAMES.put("2a00", "Device Name");
        NAMES.put("2a01", "Appearance");
        NAMES.put("2a04", "Peripheral Preferred Connection Parameters");
        NAMES.put("2a05", "Service Changed");
        NAMES.put("2a19", "Battery Level");
        NAMES.put("2a24", "Model Number String");
        NAMES.put("2a26", "Firmware Revision String");
        NAMES.put("2a29", "Manufacturer Name String");
    }

    public static String getAttributeName(String uuid, String fallback) {
        String text = uuid.toLowerCase(Locale.US);
        // Standard attributes are 16-bit numbers inside the Bluetooth base UUID.
        if (text.length() == 36 && text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000")) {
            String name = NAMES.get(text.substring(4, 8));
            if (name != null) return name;
        }
        return fallback;
    }
}
