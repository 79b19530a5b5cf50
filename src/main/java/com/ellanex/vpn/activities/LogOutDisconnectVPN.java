/*
 * Shows a logout notice and stops the running VPN while the notice is up. Each resume binds to
 * OpenVPNService, and once the binder arrives the connection callback posts message 1 to the
 * handler. The handler starts a thread that waits 200 ms, marks the profile disconnected and asks
 * the service to stop. The binding is released in onPause, and confirming the dialog returns
 * result 10086 to the caller and closes the activity.
 */
package com.ellanex.vpn.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.ellanex.vpn.views.ConfirmDialog;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * @ExplainThe pop-up window tells the user they have been logged out and the VPN is disconnected
 */
public class LogOutDisconnectVPN extends Activity {
    /**
     * Set when the service binds and cleared when it disconnects; disconnectVpn skips the stop
     * call while it is null.
     */
    private IOpenVPNServiceInternal vpnService;
    /**
     * Handles only message 1, which onServiceConnected sends; the stop runs on a new thread after
     * a 200 ms pause instead of on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            disconnectVpn();                    /*断开VPN*/
                        }
                    }).start();
                    break;
            }
        }
    };
    private ConfirmDialog dialog;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLogoutDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * @ExplainDisconnect VPN
     */
    protected void disconnectVpn() {
        // The profile is marked disconnected even when no service is bound, but connectState is
        // reset to "0" only when the stop call is actually attempted.
        ProfileManager.setConnectedVpnProfileDisconnected(getApplicationContext());
        if (vpnService != null) {
            try {
                MainActivity.connectState = "0";
                vpnService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bindService call in onResume, so each resume binds again and each new
        // connection callback starts another stop.
        unbindService(serviceConnection);
    }

    /**
     * @ExplainConfirm dialog box shows the logout message with a confirm event listener
     */
    protected void showLogoutDialog() {
        dialog = new ConfirmDialog(this, false);
        dialog.setTitleText("提示");
        dialog.setMessageText("您已退出登录，连接自动断开");
        dialog.setYesButton("确定", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onPositiveClick() {
                // 10086 is the result the caller sees when the user confirms, and the dialog is
                // dismissed before the activity finishes.
                setResult(10086);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
