package com.ellanex.vpn.activities;

import com.ellanex.vpn.views.ConfirmDialog;

/**
 * @ExplainDisconnects the VPN like LogOutDisconnectVPN and tells the user it happened because the
 * phone left the 4G network.
 */
public class NO4GDisconnectVPN extends LogOutDisconnectVPN {
    private ConfirmDialog dialog;

    @Override
    protected void showLogoutDialog() {
        dialog = new ConfirmDialog(this, false);
        dialog.setTitleText("提示");
        dialog.setMessageText("当前非4G网络，VPN连接已断开");
        dialog.setYesButton("确定", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
