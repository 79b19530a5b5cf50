/*
 * Small static queries about the platform and network state. Each reads the current system
 * service, so results are not cached and can change between calls. getNetworkName and
 * isNetworkConnected share activeNetwork.
 */
package com.ellanex.vpn.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 系统与网络环境
 */
public class EnvironmentUtils {

    /**
     * 是否需要运行时申请权限(6.0及以上)
     */
    public static boolean isRuntimePermissionNeeded() {
        // Runtime permission prompts exist from API 23 (M) on; below that, manifest permissions
        // are granted at install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 当前网络名称,WIFI下为"WIFI",无网络为""
     */
    public static String getNetworkName(Context context) {
        // Null when no network is active, which gives the empty string.
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "";
        }
        // Any non-Wi-Fi network returns its platform type name, for example "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    /**
     * WIFI开关: "1" 开, "0" 关
     */
    public static String getWifiSwitch(Context context) {
        // Uses the application context because WifiManager is fetched through it.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled() ? "1" : "0";
    }

    /**
     * 是否平板
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the screen-size class, so both LARGE and XLARGE screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires the connected state, so a network that is still connecting returns false.
        return info != null && info.isConnected();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, and both callers handle
     * that.
     */
    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
