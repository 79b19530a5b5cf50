/*
 * Hosts the main VPN screen: onCreate binds views, loads the VPN profile named after the app, adds
 * the drawer and VPN fragments, asks for phone-state permission, listens for a "Logout" broadcast,
 * restores cached person and version data, and queries for a newer app version. Static fields hold
 * connection state, the profile, the version reply and person info for the whole process, and a
 * single listener is told whenever person info is replaced. Each resume refetches logon info, and
 * each version check ends by deciding whether to show the update dialog.
 */
package com.ellanex.vpn.activities;

import okhttp3.Call;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ellanex.vpn.R;
import com.ellanex.vpn.bean.PersonInfoBean;
import com.ellanex.vpn.bean.UpdateBean;
import com.ellanex.vpn.fragments.MainLeftFragment;
import com.ellanex.vpn.fragments.MainVpnFragment;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.ellanex.vpn.fragments.UpdateDialogFragment;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.VersionManageRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.utils.JSONUtils;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.StateUtils;
import com.ellanex.vpn.utils.SystemUtils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

/**
 * @Explain首页的VPN连接界面
 */

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Shared connection flag; LogOutDisconnectVPN resets it to "0" when it stops the VPN.
     */
    public static String connectState = "0";
    public static VpnProfile vpnProfile;
    /**
     * Holds the last version reply with code 2000, either from the server or from the copy cached
     * under APP_NEWVERSION; null when nothing is cached.
     */
    public static UpdateBean newVersion;
    @Bind(R.id.activity_main_left)
    FrameLayout mLeftLayout;
    @Bind(R.id.activity_main_new)
    DrawerLayout mDrawerLayout;
    private LogoutReceiver logoutReceiver;
    private final int permissionRequestCode = 100;
    private static PersonInfoBean personInfo;
    /**
     * Only one listener is kept, and setting a new one replaces the previous one.
     */
    private static PersonInfoListener personInfoListener;

    public static void setPersonInfoListener(PersonInfoListener listener) {
        personInfoListener = listener;
    }

    /** Drops the listener unless another one has taken its place since. */
    public static void removePersonInfoListener(PersonInfoListener listener) {
        if (personInfoListener == listener) {
            personInfoListener = null;
        }
    }

    public static PersonInfoBean getPersonInfo() {
        return personInfo;
    }

    /**
     * The listener, if any, is notified on every call, even when the value is unchanged.
     */
    public static void setPersonInfo(PersonInfoBean info) {
        personInfo = info;
        if (personInfoListener != null) {
            personInfoListener.onChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_new);
        ButterKnife.bind(this);
        // The VPN profile is found by the app_name string, so the profile has to be stored under
        // that name.
        vpnProfile = ProfileManager.getInstance(this).getProfileByName(getString(R.string.app_name));
        setupFragments();
        requestPhonePermission();
        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Logout");
        // Registered here and unregistered in onDestroy; the two calls have to stay paired across
        // these lifecycle methods.
        registerReceiver(logoutReceiver, filter);
        String json = SharedPreferencesUtils.getString(this, "PersonInfo");
        // A malformed cached PersonInfo string is ignored, which leaves the current person info
        // unchanged.
        try {
            setPersonInfo(JSONUtils.parseObject(json, PersonInfoBean.class));
        } catch (JsonSyntaxException e) {
        }
        String newVersionJson = SharedPreferencesUtils.getString(this, "APP_NEWVERSION");
        if (TextUtils.isEmpty(newVersionJson)) {
            newVersion = null;
        } else {
            newVersion = new Gson().fromJson(newVersionJson, UpdateBean.class);
        }
        // Runs after newVersion is restored, so the cached reply is already in place when
        // UpdateCallback decides on the dialog.
        checkNewVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logon info is refetched on every resume; a code-2000 reply is cached and passed to
        // setPersonInfo.
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("method", "queryLogonInfo");
        new LogonRequest(paramsMap, new PersonInfoCallback()).executeInActivity(this);
    }

//   申请读取手机状态权限
    private void requestPhonePermission() {
        // If permission is already granted nothing happens; otherwise a rationale dialog comes
        // first when Android recommends one, and the request is made only if the user agrees.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showSimpleDialogWithConfirmAndCancel("通知", "连接VPN需要开启部分权限", "同意开启", new SimpleDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
                    }
                }, "取消", new SimpleDialogFragment.CancelListener() {
                    @Override
                    public void onCancel() {
                        MyToast.makeText(MainActivity.this, "拒绝权限申请", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
            }
        }
    }

    public void openLeftDrawer() {
        mDrawerLayout.openDrawer(mLeftLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result for request code 100 is checked, and an empty result array, which
        // Android delivers when the request is interrupted, shows nothing.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            MyToast.makeText(this, "拒绝权限申请", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.end_blue_bg);
    }

    /**
     * @ExplainAdd the left and VPN fragments and size the left drawer
     */
    private void setupFragments() {
        MainLeftFragment mainLeftFragment = new MainLeftFragment();
        MainVpnFragment mainVpnFragment = new MainVpnFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_main_left, mainLeftFragment, "main_left");
        transaction.add(R.id.activity_main_vpn, mainVpnFragment, "main_vpn");
        transaction.commit();
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) mLeftLayout.getLayoutParams();
        // The drawer gets 720/1080 of the screen width, multiplied first so integer division keeps
        // precision: a 1080-pixel screen gives 720 and a 1440-pixel screen gives 960.
        layoutParams.width = (SystemUtils.SCREEN_WIDTH * 720) / 1080;
        mLeftLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        showSimpleDialogWithConfirmAndCancel("提示", "请问您确定要退出应用吗？", "确定", new SimpleDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }, "取消", new SimpleDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    private void showUpdateDialog() {
        // The dialog needs a code-2000 reply with data and a server version_code above the
        // installed one; otherwise the method returns at once.
        if (newVersion != null && newVersion.code == 2000 && newVersion.data != null && SystemUtils.getVersionCode(this) < newVersion.data.version_code) {
            // After a cancel the prompt is suppressed for seven days (604,800,000 ms): cancelled
            // three days ago it stays hidden, cancelled eight days ago it shows again.
            if (new Date().getTime() - SharedPreferencesUtils.getLong(this, "APP_UPDATE_HINTTIME") < 60 * 60 * 24 * 7 * 1000) {
                return;
            }
        } else return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any fragment already added under the empty tag is removed in the same transaction, so
        // repeated checks do not stack update dialogs.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        UpdateDialogFragment.newInstance(newVersion.data.app_version, new UpdateDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming starts the download but records no time, so the prompt can appear
                // again on the next check.
                SystemUtils.downLoadFile(MainActivity.this, newVersion.data.download_url, newVersion.data.app_version);
                MyToast.makeText(MainActivity.this, "正在下载最新版本...", Toast.LENGTH_SHORT).show();
            }
        }, new UpdateDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                MyToast.makeText(MainActivity.this, "取消下载", Toast.LENGTH_SHORT).show();
                // Saving the cancel time starts the seven-day quiet period checked above.
                SharedPreferencesUtils.putLong(MainActivity.this, "APP_UPDATE_HINTTIME", new Date().getTime());
            }
        }).show(ft, "");
    }

    private void checkNewVersion() {
        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("method", "queryNewAppVersion");
        paramsMap.put("app_type", "1");
        new VersionManageRequest(paramsMap, new UpdateCallback()).executeInActivity(this);
    }

    public interface PersonInfoListener {
        void onChanged();
    }

    private class UpdateCallback extends ErrorToaster.TypedCallback<UpdateBean> {
        @Override
        public void onSuccess(UpdateBean res) {
            // Only code-2000 replies are cached and kept; other codes leave the previous
            // newVersion in place.
            if (res.code == 2000) {
                SharedPreferencesUtils.putString(MainActivity.this, "APP_NEWVERSION", new Gson().toJson(res));
                newVersion = res;
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onFinish() {
            // Uses whatever newVersion holds at this point, which may be the cached reply restored
            // in onCreate.
            showUpdateDialog();
        }
    }

    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the Logout action the saved login state is cleared through StateUtils.reMoveState
            // before the activity finishes.
            if ("Logout".equals(intent.getAction())) {
                StateUtils.reMoveState(MainActivity.this);
                finish();
            }
        }
    }

    private class PersonInfoCallback extends ErrorToaster.TypedCallback<PersonInfoBean> {

        @Override
        public void onSuccess(PersonInfoBean personInfo) {
            // Non-2000 replies and network failures leave both the cache and the current person
            // info untouched.
            if (personInfo.code == 2000) {
                SharedPreferencesUtils.putString(MainActivity.this, "PersonInfo", new Gson().toJson(personInfo));
                setPersonInfo(personInfo);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }

    }
}
