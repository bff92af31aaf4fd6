/*
 * Checks whether a string holds any non-whitespace character by scanning it char by char with
 * Character.isWhitespace.
 */
package com.valderia.core.utils.text;

/**
 * Text helpers.
 */
public class StringUtil {
    /**
     * True for null, the empty string, and a string of whitespace only.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            // Stops at the first non-whitespace char. The empty string never enters the loop, so
            // it counts as blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
