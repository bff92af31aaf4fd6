package com.valderia.core.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5Util {
    /**
     * The MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
     */
    public static String getMD5String(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
