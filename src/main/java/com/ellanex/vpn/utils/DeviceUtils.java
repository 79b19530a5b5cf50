/*
 * Returns a device identifier, preferring the telephony id and falling back to the system's
 * ANDROID_ID.
 */
package com.ellanex.vpn.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * 有READ_PHONE_STATE权限时取设备号(IMEI),取不到则用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // Checked first because reading the telephony id without READ_PHONE_STATE throws
        // SecurityException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null or empty id, as on a device with no phone radio, falls through to the
            // fallback.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        // Used whenever the permission is missing or the telephony id is empty.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
