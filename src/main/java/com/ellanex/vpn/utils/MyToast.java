/*
 * Thin wrappers over Toast.makeText, for plain text or a string resource; they only build the
 * toast, so callers must still call show().
 */
package com.ellanex.vpn.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class MyToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
