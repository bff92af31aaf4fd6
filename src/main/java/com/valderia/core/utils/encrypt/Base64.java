package com.valderia.core.utils.encrypt;

import java.nio.charset.Charset;

/**
 * Base64 of text in a named charset, on one line without padding breaks.
 */
public class Base64 {
    private Base64() {
    }

    /**
     * The Base64 of str's bytes in charsetName; null for null.
     */
    public static String encode(String str, String charsetName) {
        if (str == null) {
            return null;
        }
        byte[] bytes = str.getBytes(Charset.forName(charsetName));
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * The text in charsetName whose Base64 is str; null for null.
     *
     * @throws IllegalArgumentException when str is not Base64
     */
    public static String decode(String str, String charsetName) {
        if (str == null) {
            return null;
        }
        byte[] bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        return new String(bytes, Charset.forName(charsetName));
    }
}
