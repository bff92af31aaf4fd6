/*
 * Turns each byte into two lowercase hex digits, high nibble first, and turns the digits back into
 * bytes.
 */
package com.valderia.core.utils.encrypt;

/**
 * Lowercase hex for the encrypt helpers.
 */
class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that a negative byte brings after the shift, so -1
            // gives "ff".
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // An odd last digit is skipped; a non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
