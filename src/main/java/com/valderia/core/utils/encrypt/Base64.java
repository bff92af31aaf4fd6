package com.valderia.core.utils.encrypt;

import java.nio.charset.Charset;

/**
 * Base64 of text in a named charset, on one line.
 */
public class Base64 {
    /**
     * The Base64 of str's bytes in charsetName.
     */
    public static String encode(String str, String charsetName) {
        byte[] bytes = str.getBytes(Charset.forName(charsetName));
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * The text in charsetName whose Base64 is str.
     *
     * @throws IllegalArgumentException when str is not Base64
     */
    public static String decode(String str, String charsetName) {
        byte[] bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        return new String(bytes, Charset.forName(charsetName));
    }
}
