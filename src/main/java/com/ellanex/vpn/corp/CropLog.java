package com.ellanex.vpn.corp;

import android.util.Log;

class CropLog {
    /**
     * Logs under one fixed tag, so the tag argument ends up as the message text rather than the
     * log tag.
     */
    public static void logError(String tag, Throwable e) {
        Log.e("android-crop", tag, e);
    }
}
