/*
 * Keeps the login session in the shared preference file: saveState writes the user's details,
 * saveLoginState the cookie, isLogin reads the flag back and reMoveState clears them; getPrintSize
 * formats byte counts for display.
 */
package com.ellanex.vpn.utils;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 登录状态的保存与清除
 */
public class StateUtils {

    public static void saveState(Context context, String logon, String password, String clientSource, String clientType,
                                 String userRole, String isLogin, String loginType) {
        SharedPreferencesUtils.putString(context, "user_name", logon);
        SharedPreferencesUtils.putString(context, "password", password);
        SharedPreferencesUtils.putString(context, "clientSource", clientSource);
        SharedPreferencesUtils.putString(context, "clientType", clientType);
        SharedPreferencesUtils.putString(context, "userRole", userRole);
        SharedPreferencesUtils.putString(context, "isLogin", isLogin);
        SharedPreferencesUtils.putString(context, "loginType", loginType);
    }

    public static boolean isLogin(Context context) {
        // Only the exact string "true" counts; a missing key gives null, which equals() treats as
        // false.
        return "true".equals(SharedPreferencesUtils.getString(context, "isLogin"));
    }

    /**
     * 退出登录:清除登录信息和会话cookie
     */
    public static void reMoveState(Context context) {
        // clientSource, clientType and userRole aren't in this list, so they stay stored after
        // logout.
        for (String key : new String[]{"user_name", "password", "isLogin", "loginType", "cookie"}) {
            SharedPreferencesUtils.putString(context, key, null);
        }
    }

    /**
     * 保存登录返回的Set-Cookie中的 name=value 部分,之后每次请求带上
     */
    public static void saveLoginState(Context context, String cookie) {
        // Example: "JSESSIONID=ab12; Path=/; HttpOnly" stores "JSESSIONID=ab12"; with no ';' the
        // whole string is kept.
        int end = cookie.indexOf(';');
        SharedPreferencesUtils.putString(context, "cookie", end < 0 ? cookie : cookie.substring(0, end));
    }

    /**
     * 字节数转换为 B/KB/MB/GB 显示
     */
    public static String getPrintSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String unit = "KB";
        if (value >= 1024) {
            value /= 1024;
            unit = "MB";
        }
        if (value >= 1024) {
            value /= 1024;
            unit = "GB";
        }
        DecimalFormat format = new DecimalFormat("0.##");
        // DOWN truncates instead of rounding: 1048575 bytes is 1023.999 KB and shows as
        // "1023.99KB" rather than "1024KB"; 1536 bytes shows as "1.5KB".
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value) + unit;
    }
}
