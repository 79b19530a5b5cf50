/*
 * Reads and writes single values in one private SharedPreferences file. Each setter uses apply(),
 * which updates the in-memory values at once and writes to disk in the background, so a get right
 * after a put sees the new value.
 */
package com.ellanex.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具,全应用(包括StateUtils)共用一个文件
 */
public class SharedPreferencesUtils {

    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * value为null时删除该项
     */
    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as 0 here, null and false below, so absence can't be told apart from a
     * stored 0 or false.
     */
    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
