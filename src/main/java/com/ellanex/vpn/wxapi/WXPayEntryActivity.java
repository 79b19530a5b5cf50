/*
 * Receives the WeChat payment result and reports it through one static listener shared by every
 * instance. The SDK client is created with the app ID stored under the WX_APP_ID preference.
 * handleIntent parses the intent and calls onResp, which notifies the listener and finishes the
 * activity.
 */
package com.ellanex.vpn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellanex.vpn.utils.WeChatUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

/**
 * 微信支付结果回调的Activity <br>
 * 支付结果通过WeChatUtils.WechatListener回调 <br>
 *
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Static, so it must be set through setWechatListener before payment starts, and it stays set
     * until replaced.
     */
    private static WeChatUtils.WechatListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SharedPreferencesUtils.getString(this, "WX_APP_ID"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current when an existing instance receives a new
        // result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses reach the listener: error code 0 goes to onWechatFinish, -1 and
        // -2 go to onWechatFail with that code, and other codes are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case -2:
                    if (listener != null) {
                        listener.onWechatFail(-2);
                    }
                    break;
                case 0:
                    if (listener != null) {
                        listener.onWechatFinish(0);
                    }
                    break;
                case -1:
                    if (listener != null) {
                        listener.onWechatFail(-1);
                    }
                    break;
                default:
                    break;
            }
        }
        // Finishes after every response, whether it is a payment or not.
        finish();
    }

    public static void setWechatListener(WeChatUtils.WechatListener wechatListener) {
        listener = wechatListener;
    }
}
