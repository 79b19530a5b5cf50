/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.ellanex.vpn.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "VPN";

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
