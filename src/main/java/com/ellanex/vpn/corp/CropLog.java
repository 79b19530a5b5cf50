/*
 * Sends an error message and its throwable to the Android log under one fixed tag.
 */
package com.ellanex.vpn.corp;

import android.util.Log;

class CropLog {
    public static void logError(String message, Throwable e) {
        Log.e("android-crop", message, e);
    }
}
