package com.ellanex.vpn.utils;

import android.content.Context;

import org.spongycastle.util.io.pem.j;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 登录状态的保存与清除
 */
public class StateUtils {

    public static void saveState(Context context, String logon, String password, String clientSource, String clientType,
                                 String userRole, String isLogin, String loginType) {
        j.a(context, "user_name", logon);
        j.a(context, "password", password);
        j.a(context, "clientSource", clientSource);
        j.a(context, "clientType", clientType);
        j.a(context, "userRole", userRole);
        j.a(context, "isLogin", isLogin);
        j.a(context, "loginType", loginType);
    }

    public static boolean isLogin(Context context) {
        return "true".equals(j.c(context, "isLogin"));
    }

    /**
     * 退出登录:清除登录信息和会话cookie
     */
    public static void reMoveState(Context context) {
        for (String key : new String[]{"user_name", "password", "isLogin", "loginType", "cookie"}) {
            j.a(context, key, (String) null);
        }
    }

    /**
     * 保存登录返回的Set-Cookie中的 name=value 部分,之后每次请求带上
     */
    public static void saveLoginState(Context context, String cookie) {
        int end = cookie.indexOf(';');
        j.a(context, "cookie", end < 0 ? cookie : cookie.substring(0, end));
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
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value) + unit;
    }
}
