package org.spongycastle.util.io.pem;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编解码(UTF-8,不换行)
 */
public class b_2 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 解码
     */
    public static String a(String str) {
        return new String(Base64.decode(str, Base64.NO_WRAP), UTF_8);
    }

    /**
     * 编码
     */
    public static String b(String str) {
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
