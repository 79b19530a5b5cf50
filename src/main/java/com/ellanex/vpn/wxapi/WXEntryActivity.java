/*
 * Receives WeChat requests through the SDK handler activity. An app-message request relaunches
 * this app through its launcher intent, and a show-message request toasts the extInfo carried by
 * an app-extend object.
 */
package com.ellanex.vpn.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ellanex.vpn.utils.MyToast;

/**
 * 微信回调的Activity
 *
 */

public class WXEntryActivity extends WechatHandlerActivity {
    /**
     * 处理微信发出的向第三方应用请求app message，这里打开应用自身
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    /**
     * 处理微信向第三方应用发起的消息，显示其中的extInfo
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Null messages and other media types are ignored, so nothing is shown.
        if (msg != null && msg.mediaObject != null && msg.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            MyToast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
