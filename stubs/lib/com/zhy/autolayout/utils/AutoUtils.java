// Stand-in for AutoLayout's view scaler (com.zhy.autolayout.utils.AutoUtils): 1080 x 1920 design px to the screen.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.ellanex.vpn.utils.SystemUtils;

public class AutoUtils {

    /** Scales the view's width and height (when positive) and its padding to the screen. */
    public static void auto(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width > 0) {
            params.width = w(params.width);
        }
        if (params.height > 0) {
            params.height = h(params.height);
        }
        view.setPadding(w(view.getPaddingLeft()), h(view.getPaddingTop()), w(view.getPaddingRight()), h(view.getPaddingBottom()));
    }

    private static int w(int px) {
        return SystemUtils.SCREEN_WIDTH * px / 1080;
    }

    private static int h(int px) {
        return SystemUtils.SCREEN_HEIGH * px / 1920;
    }
}
