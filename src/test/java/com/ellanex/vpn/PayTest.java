/*
 * Robolectric tests of buying a data offer: the offer list, PayActivity's choice between Alipay
 * and WeChat, the monthly limit, the replies the pay apps send back, offline behaviour and the
 * WeChat sign and parameter helpers. Alipay's outcome is chosen by writing PayTask's static answer
 * field by reflection; setUp saves that field and tearDown restores it along with
 * WXPayEntryActivity's listener. WeChat replies are built as intents to WXPayEntryActivity
 * carrying a response bundle. Order states are read back from the Phone server, where payNotify
 * marks an order paid.
 */
package com.ellanex.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ellanex.vpn.activities.GoodListActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.PayActivity;
import com.ellanex.vpn.activities.PaySuccessActivity;
import com.ellanex.vpn.bean.WeChatParmBean;
import com.ellanex.vpn.utils.JSONUtils;
import com.ellanex.vpn.utils.WeChatUtils;
import com.ellanex.vpn.wxapi.WXEntryActivity;
import com.ellanex.vpn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.ellanex.vpn.utils.Base64Utils;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.ellanex.vpn.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String NUMBER = "18612340016";
    /**
     * The refusal shown once offer 1001 is paid this month: the offer may be bought once a month.
     */
    private static final String LIMIT = "该套餐每月限购一次,当月内您无法再次购买.";
    private Phone phone;
    /**
     * Tests write answer to choose what the Alipay call returns; savedAnswer keeps its earlier
     * value for tearDown.
     */
    private Field answer;
    private Object savedAnswer;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(true);
        answer = PayTask.class.getDeclaredField("answer");
        answer.setAccessible(true);
        savedAnswer = answer.get(null);
    }

    @After
    public void tearDown() throws Exception {
        answer.set(null, savedAnswer);
        WXPayEntryActivity.setWechatListener(null);
        phone.shutdown();
    }

    private String dialogMessage(Activity a) {
        DialogFragment d = Phone.dialog(a);
        // Returns null both when no dialog fragment is shown and when its dialog is not built yet,
        // so callers can poll it.
        return d == null || d.getDialog() == null ? null : ((TextView) d.getDialog().findViewById(R.id.message)).getText().toString();
    }

    private void tap(Activity a, int id) {
        // Clearing toasts first means expectToast only matches a toast raised after this click.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    private void expectToast(String toast) {
        assertTrue(toast, phone.waitUntil(5000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private void expectDialog(Activity a, String message) {
        assertTrue(message, phone.waitUntil(5000, () -> message.equals(dialogMessage(a))));
    }

    /** PayActivity for offer 1001 as the offer list opens it, for a logged-in NUMBER. */
    private PayActivity pay() {
        // The account PayActivity is expected to show.
        SharedPreferencesUtils.putString(phone.app, "user_name", NUMBER);
        Intent intent = new Intent(phone.app, PayActivity.class);
        intent.putExtra("price", "30").putExtra("offerName", "6G流量包(当月有效)").putExtra("offerId", "1001");
        return (PayActivity) phone.open(intent);
    }

    private String orders() throws Exception {
        // Lists NUMBER's first ten orders; the tests look for thdStatus 00W in the answer for an
        // order left unpaid.
        return phone.post("/api/interface.queryOrderWoJia", "custCode", NUMBER, "vnoCode", "APP", "page", "1", "pageSize", "10");
    }

    @Test
    public void offersToAlipayOrderUnpaidThenMonthlyLimit() throws Exception {
        MainActivity main = phone.signIn(NUMBER, "abc123");
        main.findViewById(R.id.activity_main_meal).performClick();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof GoodListActivity));
        GoodListActivity list = phone.top(GoodListActivity.class);
        // The offer list caches the server's answer under goodlist, so its presence means the list
        // has loaded.
        assertTrue(phone.waitUntil(5000, () -> SharedPreferencesUtils.getString(phone.app, "goodlist") != null));
        assertTrue(SharedPreferencesUtils.getString(phone.app, "goodlist").contains("\"offerId\":\"1001\""));
        assertTrue(list.findViewById(R.id.fragment_goodlist_root).isShown());
        list.findViewById(R.id.fragment_goodlist_btn).performClick();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof PayActivity));
        PayActivity pay = phone.top(PayActivity.class);
        assertEquals(NUMBER, text(pay, R.id.activity_pay_account));
        assertEquals("6G流量包(当月有效)", text(pay, R.id.activity_pay_goods));
        assertEquals("30元", text(pay, R.id.activity_pay_money));

        // With no payment method chosen, pressing pay only asks for one.
        tap(pay, R.id.activity_pay_btn);
        expectDialog(pay, "请选择付款方式");
        tap(pay, R.id.activity_pay_ali);
        // With the default answer, Alipay reports a cancel; the order stays on the server unpaid
        // and PayActivity stays on top.
        tap(pay, R.id.activity_pay_btn);
        expectToast("您已取消支付");
        assertTrue(orders().contains("\"thdStatus\":\"00W\""));
        assertTrue(phone.top() == pay);

        // Marking the order paid makes the next attempt hit the monthly limit instead of opening
        // Alipay.
        assertTrue(phone.post("/api/interface.payNotify", "custCode", NUMBER, "offerId", "1001").contains("\"error\":\"0\""));
        tap(pay, R.id.activity_pay_btn);
        expectDialog(pay, LIMIT);
    }

    @Test
    public void weChatOrderStoresAppIdAndGoesToTheOpenSdk() throws Exception {
        PayActivity pay = pay();
        CheckBox ali = pay.findViewById(R.id.activity_pay_alicheck);
        CheckBox we = pay.findViewById(R.id.activity_pay_wecheck);
        // The two boxes exclude each other: checking WeChat clears Alipay.
        ali.setChecked(true);
        we.setChecked(true);
        assertFalse(ali.isChecked());
        tap(pay, R.id.activity_pay_btn);
        // The WeChat order stores the WeChat app id under WX_APP_ID.
        assertTrue(phone.waitUntil(5000, () -> "wx5e7d0a1c3b9f2468".equals(SharedPreferencesUtils.getString(phone.app, "WX_APP_ID"))));
        // The OpenSDK finds no WeChat app: the pay request goes nowhere, no screen opens, nothing is said.
        phone.waitFor(300);
        assertTrue(phone.outside.isEmpty());
        assertTrue(phone.top() == pay);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The order is still created and left unpaid.
        assertTrue(orders().contains("\"thdStatus\":\"00W\""));

        phone.post("/api/interface.payNotify", "custCode", NUMBER, "offerId", "1001");
        tap(pay, R.id.activity_pay_btn);
        expectDialog(pay, LIMIT);
    }

    @Test
    public void alipayAnswersOtherThanCancelShowTheirMemoAndPaidOpensPaySuccess() throws Exception {
        PayActivity pay = pay();
        Map<String, String> busy = new HashMap<>();
        // resultStatus 4000 is not a cancel, so its memo text is shown as a toast unchanged.
        busy.put("resultStatus", "4000");
        busy.put("memo", "系统繁忙,请稍后再试");
        answer.set(null, busy);
        tap(pay, R.id.activity_pay_ali);
        tap(pay, R.id.activity_pay_btn);
        expectToast("系统繁忙,请稍后再试");

        Map<String, String> paid = new HashMap<>();
        // resultStatus 9000 with a result body counts as paid: a success toast,
        // PaySuccessActivity, and PayActivity closed.
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        answer.set(null, paid);
        tap(pay, R.id.activity_pay_btn);
        expectToast("订单支付成功");
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof PaySuccessActivity));
        assertEquals("支付成功", text(phone.top(), R.id.public_title_txt));
        // Either state is accepted, since the finish may already have completed.
        assertTrue(pay.isFinishing() || pay.isDestroyed());
    }

    /**
     * A WeChat pay response with only errCode set; -2, -1 and 0 below lead to the cancel,
     * unknown-error and success paths.
     */
    private Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return fromWeChat(resp);
    }

    /** The intent WeChat starts WXPayEntryActivity with, carrying a response as the OpenSDK reads it. */
    private Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle; the _mmessage_ entries the OpenSDK
        // reads on arrival are added after it.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        bundle.putString("_mmessage_content", content);
        bundle.putInt("_mmessage_sdkVersion", version);
        bundle.putString("_mmessage_appPackage", "com.tencent.mm");
        // The same content, version and package values are used both for the stored entries and
        // for this checksum call.
        bundle.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        return new Intent(phone.app, WXPayEntryActivity.class).putExtras(bundle);
    }

    @Test
    public void weChatPayResultsReachPayActivity() {
        PayActivity pay = pay();
        // Set by hand here, as a WeChat order would have set it.
        SharedPreferencesUtils.putString(phone.app, "WX_APP_ID", "wx5e7d0a1c3b9f2468");
        ShadowToast.reset();
        // A cancel (-2) shows a toast, closes the entry screen and returns to PayActivity.
        Activity entry = phone.open(payResult(-2));
        expectToast("您已取消支付");
        assertTrue(phone.waitUntil(3000, () -> phone.top() == pay));
        assertTrue(entry.isFinishing());

        ShadowToast.reset();
        phone.open(payResult(-1));
        expectToast("未知错误");

        ShadowToast.reset();
        // A login response arriving at the pay entry is not a payment result: the screen closes
        // with no toast.
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = -2;
        Activity other = phone.open(fromWeChat(login));
        assertTrue(phone.waitUntil(3000, () -> phone.top() == pay));
        assertTrue(other.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Success (0) goes on to PaySuccessActivity, as with Alipay.
        phone.open(payResult(0));
        expectToast("订单支付成功");
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof PaySuccessActivity));
    }

    @Test
    public void wxEntryShowsExtInfoAndOpensTheAppOnRequest() {
        ShadowToast.reset();
        // The show request toasts extInfo and closes the entry at once; without extInfo nothing is
        // shown.
        Activity show = phone.open(new Intent(phone.app, WXEntryActivity.class).putExtra("type", "show").putExtra("extInfo", "来自微信的消息"));
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());

        ShadowToast.reset();
        phone.open(new Intent(phone.app, WXEntryActivity.class).putExtra("type", "show"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A get request opens the component named by the package's own launch intent.
        phone.open(new Intent(phone.app, WXEntryActivity.class).putExtra("type", "get").putExtra("extInfo", "x"));
        Intent launched = org.robolectric.Shadows.shadowOf(phone.app).peekNextStartedActivity();
        assertEquals(phone.app.getPackageManager().getLaunchIntentForPackage(phone.app.getPackageName()).getComponent(),
                launched.getComponent());
    }

    @Test
    public void offlineOfferListUsesTheCacheAndPayReportsTheNetwork() throws Exception {
        // Nothing is expected to listen on port 1 of localhost, so every request fails as it would
        // offline.
        System.setProperty("vpn.server", "http://127.0.0.1:1");
        SharedPreferencesUtils.putString(phone.app, "user_name", NUMBER);
        // No cache and no network: the list stays hidden.
        GoodListActivity empty = phone.open(GoodListActivity.class);
        phone.waitFor(300);
        assertFalse(empty.findViewById(R.id.fragment_goodlist_root).isShown());

        // The cached price 1990 shows as 19.9元 on the pay screen, and the spaces in the offer name
        // are dropped, so "1G 日 包" shows as "1G日包".
        SharedPreferencesUtils.putString(phone.app, "goodlist", "{\"error\":\"0\",\"res\":[{\"offerId\":\"7\",\"offerName\":\"1G 日 包\",\"price\":1990}]}");
        GoodListActivity list = phone.open(GoodListActivity.class);
        phone.waitFor(300);
        assertTrue(list.findViewById(R.id.fragment_goodlist_root).isShown());
        // Recreated (the phone's settings changed): still one list.
        list = (GoodListActivity) phone.stack.get(phone.stack.size() - 1).recreate().get();
        phone.waitFor(300);
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.activity_goodlist_fl)).getChildCount());
        list.findViewById(R.id.fragment_goodlist_btn).performClick();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof PayActivity));
        PayActivity pay = phone.top(PayActivity.class);
        assertEquals("1G日包", text(pay, R.id.activity_pay_goods));
        assertEquals("19.9元", text(pay, R.id.activity_pay_money));

        tap(pay, R.id.activity_pay_wechat);
        tap(pay, R.id.activity_pay_btn);
        // A failed WeChat order shows a network-error toast and restores the button's 确认充值 label,
        // so the user can try again.
        expectToast("网络错误,请重试");
        assertEquals("确认充值", text(pay, R.id.activity_pay_btn));

        // The offers are withdrawn: the server's empty list hides the cached one.
        phone.answerAll("{\"error\":\"0\",\"res\":[]}");
        GoodListActivity none = phone.open(GoodListActivity.class);
        phone.waitFor(300);
        assertFalse(none.findViewById(R.id.fragment_goodlist_root).isShown());
    }

    @Test
    public void weChatSignAndTheServersParam() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "1414411784");
        params.put("prepayid", "wx201410272009395522657a690389285100");
        params.put("package", "Sign=WXPay");
        params.put("appid", "wxd930ea5d5a258f4f");
        params.put("noncestr", "ibuaiVcKdpRxkhJA");
        params.put("partnerid", "1900000109");
        // md5("appid=...&noncestr=...&package=...&partnerid=...&prepayid=...&timestamp=...&key=<key>"), upper-case
        assertEquals("3FDFCBB0FEF6F053C9F17784F4728C39", WeChatUtils.getSign(params, "192006250b4c09247ec02edce69f6a2d"));

        // The Base64 text is decoded and parsed as JSON; the parse must fill appid, mchid and
        // appkey, including a non-ASCII mchid.
        WeChatParmBean bean = JSONUtils.parseObject(Base64Utils.decode("eyJhcHBpZCI6Ind4MSIsIm1jaGlkIjoi5ZWG5oi3MSIsImFwcGtleSI6Ims5In0="),
                WeChatParmBean.class);
        assertEquals("wx1", bean.appid);
        assertEquals("商户1", bean.mchid);
        assertEquals("k9", bean.appkey);
    }
}
