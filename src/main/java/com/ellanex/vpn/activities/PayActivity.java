/*
 * Shows a recharge order passed in through the Intent extras and pays for it with Alipay or WeChat
 * Pay. onCreate binds the views, fills them from the extras and the stored user name, and
 * registers this activity as the WeChat listener. The pay button posts an order request for the
 * chosen method. AlipayOrderCallback runs the Alipay SDK on a worker thread and hands its result
 * to the handler, while WeChatOrderCallback builds and signs a PayReq and sends it to WeChat. The
 * pay button stays disabled from the request until the callback's onFinish.
 */
package com.ellanex.vpn.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.ellanex.vpn.R;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;
import com.ellanex.vpn.bean.AlipayBean;
import com.ellanex.vpn.bean.WeChatBean;
import com.ellanex.vpn.bean.WeChatParmBean;
import com.ellanex.vpn.utils.JSONUtils;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.WeChatUtils;
import com.ellanex.vpn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import com.ellanex.vpn.utils.Base64Utils;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class PayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, WeChatUtils.WechatListener {

    /**
     * price, offerName and offerId are read from the launching Intent's extras in initViews;
     * offerId is sent in the order request.
     */
    private String        price;
    private String        offerName;
    private String        offerId;
    @Bind(R.id.public_title_img)
    ImageView             titleImg;
    @Bind(R.id.public_title_txt)
    TextView              titleTxt;
    @Bind(R.id.activity_pay_account)
    TextView              payAccount;
    @Bind(R.id.activity_pay_goods)
    TextView              payGoods;
    @Bind(R.id.activity_pay_math)
    TextView              payMath;
    @Bind(R.id.activity_pay_money)
    TextView              payMoney;
    @Bind(R.id.activity_pay_btn)
    Button                activityPayBtn;
    @Bind(R.id.activity_pay_alicheck)
    CheckBox              payAlicheck;
    @Bind(R.id.activity_pay_wecheck)
    CheckBox              payWecheck;
    @Bind(R.id.activity_pay_ali)
    FrameLayout           activityPayAli;
    @Bind(R.id.activity_pay_wechat)
    FrameLayout           activityPayWechat;
    @SuppressLint("HandlerLeak")
    private Handler       handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            org.spongycastle.util.io.pem.a.b_2 payResult;
            org.spongycastle.util.io.pem.a.a_2 authResult;
            switch (msg.what) {
                // what 1 carries the map returned by PayTask.payV2 in AlipayOrderCallback.
                case 1:
                    payResult = new org.spongycastle.util.io.pem.a.b_2((Map<String, String>) msg.obj);
                    String resultInfo = payResult.c();
                    String resultStatus = payResult.a();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.makeText(PayActivity.this, "订单支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                        finish();
                    } else {
                        // For any status other than 9000, payResult.b() is compared with the exact
                        // cancellation text: a match gets a short cancelled toast, and any other
                        // value is shown as it is.
                        if ("操作已经取消。".equals(payResult.b())) {
                            MyToast.makeText(PayActivity.this, "您已取消支付", Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.makeText(PayActivity.this, payResult.b(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case 2:
                    // what 2 is handled as an authorization result; success needs both status 9000
                    // and authResult.b() equal to "200", and either branch shows authResult.c().
                    authResult = new org.spongycastle.util.io.pem.a.a_2((Map<String, String>) msg.obj, true);
                    String resultStatus_auth = authResult.a();
                    if (TextUtils.equals(resultStatus_auth, "9000") && TextUtils.equals(authResult.b(), "200")) {
                        String alipay_open_id = authResult.c();
                        MyToast.makeText(PayActivity.this, "授权成功\n" + String.format("authCode:%s", alipay_open_id), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        String alipay_open_id = authResult.c();
                        MyToast.makeText(PayActivity.this, "授权失败" + String.format("authCode:%s", alipay_open_id), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        ButterKnife.bind(this);
        initViews();
        // Registers this activity with WXPayEntryActivity as its WechatListener, so WeChat Pay
        // outcomes can come back through onWechatFinish and onWechatFail.
        WXPayEntryActivity.setWechatListener(this);
    }

    /**
     * 初始化标题栏、订单信息和支付方式选择
     */
    private void initViews() {
        titleTxt.setText("充值");
        titleImg.setOnClickListener(this);
        activityPayBtn.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here. A missing key gives a null field, so payMoney would
        // read "null元".
        price = bundle.getString("price");
        offerName = bundle.getString("offerName");
        offerId = bundle.getString("offerId");
        payAccount.setText(SharedPreferencesUtils.getString(this, "user_name"));
        payGoods.setText(offerName);
        // Quantity is fixed at one, and the price gets the yuan suffix: price "30" displays as
        // "30元".
        payMath.setText("1");
        payMoney.setText(price + "元");
        // Both the check boxes and their surrounding frames can change the choice;
        // onCheckedChanged keeps at most one box checked.
        payAlicheck.setOnCheckedChangeListener(this);
        payWecheck.setOnCheckedChangeListener(this);
        activityPayAli.setOnClickListener(this);
        activityPayWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_img:
                finish();
                break;
            case R.id.activity_pay_btn:
                // With neither method checked, no request is sent and the button stays enabled.
                if (!payAlicheck.isChecked() && !payWecheck.isChecked()) {
                    showSimpleDialog("通知", "请选择付款方式", "确定");
                    return;
                }
                // custCode is the stored user name, the same value shown in payAccount.
                Map<String, String> map = new HashMap<>();
                map.put("custCode", SharedPreferencesUtils.getString(PayActivity.this, "user_name"));
                map.put("operType", "1");
                map.put("offerId", offerId);
                map.put("vnoCode", "APP");

                // Alipay is tested first, but onCheckedChanged allows only one checked box, so
                // just one order is created.
                if (payAlicheck.isChecked()) {
                    HttpManager.getInstance().enqueueForActivity(this, "https://203.0.113.10:443/api/interface.createAliOrder", map, new AlipayOrderCallback());
                } else if (payWecheck.isChecked()) {
                    HttpManager.getInstance().enqueueForActivity(this, "https://203.0.113.10:443/api/interface.createWoJiaOrder", map, new WeChatOrderCallback());
                }
                // The button is disabled while the request is in flight so a second order can't be
                // started; each callback's onFinish restores it.
                activityPayBtn.setText("正在支付中...");
                activityPayBtn.setClickable(false);

                break;
            case R.id.activity_pay_ali:
                // Tapping a frame checks its box and clears the other one. The setChecked(false)
                // call also fires onCheckedChanged, which ignores unchecked events.
                payAlicheck.setChecked(true);
                payWecheck.setChecked(false);
                break;
            case R.id.activity_pay_wechat:
                payAlicheck.setChecked(false);
                payWecheck.setChecked(true);
                break;
        }
    }

    @Override
    public void onWechatFinish(int error) {
        switch (error) {
            case 0:
                MyToast.makeText(PayActivity.this, "订单支付成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                break;
            case -1:
                MyToast.makeText(PayActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                MyToast.makeText(PayActivity.this, "您已取消支付", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onWechatFail(int error) {
        switch (error) {
            case 0:
                MyToast.makeText(PayActivity.this, "订单支付成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                finish();
                break;
            case -1:
                MyToast.makeText(PayActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                MyToast.makeText(PayActivity.this, "您已取消支付", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked clears the other one; the unchecked event that follows fails
        // both conditions, so the calls don't loop.
        if (buttonView.getId() == R.id.activity_pay_alicheck && isChecked) {
            payWecheck.setChecked(false);
        }
        if (buttonView.getId() == R.id.activity_pay_wecheck && isChecked) {
            payAlicheck.setChecked(false);
        }
    }

    /**
     * Error "0" means the order was created, and the server's signed content becomes the order
     * string for PayTask.
     */
    private class AlipayOrderCallback extends ErrorToaster.TypedCallback<AlipayBean> {

        @Override
        public void onSuccess(AlipayBean result) {
            if ("0".equals(result.error)) {
                final String content = result.res.content;
                final String sign = result.res.sign;
                // The sign is placed before the content: sign "S" and content "a=1&b=2" give
                // "sign=S&a=1&b=2".
                final String orderInfo = "sign=" + sign + "&" + content;
                // 支付宝支付需在子线程中调用，结果交给handler处理
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                        // thread; the map it returns goes to the handler as what 1.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if ("WBOSS-09-0023".equals(result.error)) {
                showSimpleDialog("通知", "该套餐每月限购一次,当月内您无法再次购买.", "我知道了");
            } else if (!TextUtils.isEmpty(result.msg)) {
                MyToast.makeText(PayActivity.this, result.msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure shows a retry toast.
            MyToast.makeText(PayActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Restores the pay button that onClick disabled, so the user can try again.
            activityPayBtn.setClickable(true);
            activityPayBtn.setText("确认充值");
        }
    }

    /**
     * The app id, merchant id and key come from the Base64-encoded JSON in res.param; the prepay
     * id comes from res directly.
     */
    private class WeChatOrderCallback extends ErrorToaster.TypedCallback<WeChatBean> {

        @Override
        public void onSuccess(WeChatBean result) {
            if ("0".equals(result.error)) {

                String srcStr = Base64Utils.decode(result.res.param);
                WeChatParmBean wechatParmBean = JSONUtils.parseObject(srcStr, WeChatParmBean.class);

                // Each request gets a new 32-character nonce and a timestamp in seconds: 1234567
                // ms gives "1234".
                String nonce_str = WeChatUtils.getRandomString(32);
                long time_num = System.currentTimeMillis() / 1000;
                String timeStamp = String.valueOf(time_num);

                // The API is created and registered with the server's app id before sending. The
                // id is also saved under WX_APP_ID.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, wechatParmBean.appid, false);
                msgApi.registerApp(wechatParmBean.appid);
                SharedPreferencesUtils.putString(PayActivity.this, "WX_APP_ID", wechatParmBean.appid);
                PayReq request = new PayReq();
                request.appId = wechatParmBean.appid;
                request.partnerId = wechatParmBean.mchid;
                request.prepayId = result.res.prepayid;
                request.packageValue = "Sign=WXPay";
                request.timeStamp = timeStamp;
                request.nonceStr = nonce_str;

                // The signed map holds exactly the values set on the PayReq, under lowercase
                // parameter names, so the signature made with appkey covers the same fields the
                // request sends.
                Map<String, String> map2 = new HashMap<String, String>(6);
                map2.put("appid", wechatParmBean.appid);
                map2.put("partnerid", wechatParmBean.mchid);
                map2.put("prepayid", result.res.prepayid);
                map2.put("package", "Sign=WXPay");
                map2.put("noncestr", nonce_str);
                map2.put("timestamp", timeStamp);
                request.sign = WeChatUtils.getSign(map2, wechatParmBean.appkey);
                msgApi.sendReq(request);
            } else if ("WBOSS-09-0023".equals(result.error)) {
                showSimpleDialog("通知", "该套餐每月限购一次,当月内您无法再次购买.", "我知道了");
            } else if (!TextUtils.isEmpty(result.msg)) {
                MyToast.makeText(PayActivity.this, result.msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            MyToast.makeText(PayActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Only the order request has ended here; the payment outcome itself comes through the
            // WechatListener methods.
            activityPayBtn.setClickable(true);
            activityPayBtn.setText("确认充值");
        }
    }
}
