package com.ellanex.vpn.activities;

import com.ellanex.vpn.views.ConfirmDialog;

/**
 * @ExplainAsks the user to confirm, then disconnects the VPN. Binding to the VPN service is
 * LogOutDisconnectVPN's; only the dialog and the moment of disconnecting differ.
 */
public class DisconnectVPN extends LogOutDisconnectVPN {
    private ConfirmDialog dialog;

    /**
     * Opening the screen does not disconnect; the tunnel stops only when the user confirms.
     */
    @Override
    protected void disconnectVpn() {
    }

    @Override
    protected void showLogoutDialog() {
        dialog = new ConfirmDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessageText("确定断开VPN连接吗？");
        dialog.setYesButton("确定", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onPositiveClick() {
                DisconnectVPN.super.disconnectVpn();
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNoButton("取消", new ConfirmDialog.OnNegativeListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
