/*
 * Runs once per process, before any screen. It stores the application context and the display size
 * in statics for code that has no Context of its own.
 */
package com.ellanex.vpn.global;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.ellanex.vpn.utils.SystemUtils;

/**
 * 应用入口,保存全局Context和屏幕尺寸
 */
public class VPNapplication extends Application {

    /**
     * Null until onCreate runs. It holds the application context, so it outlives every activity.
     */
    public static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = getApplicationContext();
        // 各界面按屏幕宽高缩放控件
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixel size of the display, read once at process start.
        SystemUtils.SCREEN_WIDTH = metrics.widthPixels;
        SystemUtils.SCREEN_HEIGH = metrics.heightPixels;
    }
}
