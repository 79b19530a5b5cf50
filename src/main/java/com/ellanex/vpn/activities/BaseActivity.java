/*
 * Shared base for the app's activities. It locks the orientation to portrait, keeps a list of HTTP
 * calls that subclasses add to and cancels any still running when the activity is destroyed, and
 * reports resume and pause to StatsAgent. After a subclass has set its content in onCreate,
 * onPostCreate colours the system bars according to the API level. Helpers show a
 * SimpleDialogFragment with no, one or two listeners, and each first replaces any dialog already
 * shown under the same tag.
 */
package com.ellanex.vpn.activities;

import okhttp3.Call;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.stats.agent.StatsAgent;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AutoLayoutActivity {

    /**
     * Created before super.onCreate, so a subclass can add calls from its own onCreate; onDestroy
     * cancels them and then sets this to null.
     */
    public List<Call> disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this runs
        // before super.onCreate.
        if (isTelevision()) {
            requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        disposables = new ArrayList<>();

        super.onCreate(savedInstanceState);
    }

    /**
     * After the subclass's onCreate, so the bar works on the content view it set.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSystemBar();
    }

    /**
     * Subclasses override this to colour the status and navigation bars; white also switches the
     * status bar to light mode on Lollipop and later.
     */
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    private void initSystemBar() {
        // Translucent status bar
        Window window = getWindow();
        int bgColor = getStatusBarColor();
        bgColor = bgColor == Color.WHITE ? Color.WHITE : bgColor;
        // On Lollipop and later the bars are coloured directly. The layout is extended behind
        // them, and the first child of the content view then fits system windows, so the
        // subclass's own layout is padded clear of the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (bgColor == Color.WHITE) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // This flag is needed for setStatusBarColor and setNavigationBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(bgColor);
            window.setNavigationBarColor(bgColor);

            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }

            View statusBarTintView = new View(this);
            statusBarTintView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)));
            statusBarTintView.setBackgroundColor(bgColor);
            mContentView.addView(statusBarTintView);
        }
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name and returns its size in
        // pixels for this device.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Returns true only when the UI mode service reports television mode.
     */
    private boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return false;
    }

    /**
     * 显示信息提示框
     */
    protected void showSimpleDialog(String title, String msg, String confirmText) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment prev = getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        SimpleDialogFragment.newInstance(title, msg, confirmText).
                show(ft, "");
    }

    /**
     * Same as showSimpleDialog, but passes a listener for the confirm button.
     */
    protected void showSimpleDialogWithConfirm(String title, String msg, String confirmText, SimpleDialogFragment.ConfirmListener confirmListener) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment prev = getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        SimpleDialogFragment.newInstance(title, msg, confirmText, confirmListener).show(ft, "");
    }

    protected void showSimpleDialogWithConfirmAndCancel(String title, String msg, String confirmText, SimpleDialogFragment.ConfirmListener confirmListener, String cancelText, SimpleDialogFragment.CancelListener cancelListener) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment prev = getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        SimpleDialogFragment.newInstance(title, msg, confirmText, confirmListener, cancelText, cancelListener).show(ft, "");
    }

    /**
     * Cancels only the calls not already cancelled; if a subclass used the list after this point,
     * it would get a null list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Call disposable : disposables) {
            if (!disposable.isCanceled()) {
                disposable.cancel();
            }
        }
        disposables = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }
}
