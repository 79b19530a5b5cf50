/*
 * Converts between text and Base64 through UTF-8 bytes, with no line breaks in the encoded form.
 */
package com.ellanex.vpn.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编解码(UTF-8,不换行)
 */
public class Base64Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 解码
     */
    public static String decode(String str) {
        // android.util.Base64.decode throws IllegalArgumentException on malformed input; decoded
        // bytes are read as UTF-8.
        return new String(Base64.decode(str, Base64.NO_WRAP), UTF_8);
    }

    /**
     * 编码
     */
    public static String encode(String str) {
        // NO_WRAP keeps the output on a single line with no newline characters.
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
