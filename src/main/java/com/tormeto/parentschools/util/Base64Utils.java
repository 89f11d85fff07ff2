package com.tormeto.parentschools.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of text, as the login requests send the password.
 */
public class Base64Utils {

    /**
     * Encodes the UTF-8 bytes with the standard alphabet and no line break, because the caller
     * inserts a marker inside the result.
     */
    public static String encodeToString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
