package com.vise.baseble.utils;

/**
 * Stand-in for the BLE helper library's HexUtil: bytes to lower-case hex text and back.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encodeHexStr(byte[] data) {
        if (data == null) return null;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static byte[] decodeHex(char[] data) {
        if ((data.length & 1) != 0) throw new IllegalArgumentException("Odd number of hex characters");
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Non-hex characters pass unchecked here, unlike the library's HexUtil, which throws.
            out[i] = (byte) ((Character.digit(data[2 * i], 16) << 4) | Character.digit(data[2 * i + 1], 16));
        }
        return out;
    }
}
