/*
 * Drives the app's screens end to end on a Robolectric host, with a Phone per test that starts its
 * own backend and grants every requested permission. Each test puts data on the backend through
 * Phone.post or signIn, opens a screen, and lets time pass with waitFor or waitUntil so that the
 * main looper and any started activities or services run. It then asserts on visible texts,
 * dialogs, toasts and what the backend recorded. The helpers read a TextView under an activity or
 * view, return a screen's dialog decor view, and search a tree for exact text.
 */
package com.ellanex.vpn;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellanex.vpn.activities.AboutUsAvtivity;
import com.ellanex.vpn.activities.FeedBackActivity;
import com.ellanex.vpn.activities.GoodListActivity;
import com.ellanex.vpn.activities.HelpActivity;
import com.ellanex.vpn.activities.HistoryActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.ShareAcitivty;
import com.ellanex.vpn.activities.WebActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.Map;

import static com.ellanex.vpn.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Base of the web page URLs the tests pass to WebActivity; the tests only compare the URL the
     * shadow WebView recorded, so the host is never contacted.
     */
    private static final String H5 = "http://h5.example/product/app/web/";
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(true);
        // newVersion is static and survives across tests, so a value set by the newer-version test
        // would change what About shows elsewhere; it is cleared both before and after.
        MainActivity.newVersion = null;
    }

    @After
    public void tearDown() {
        // Stops both servers and clears vpn.server, so the next test's Phone points the app at its
        // own fresh backend.
        phone.shutdown();
        MainActivity.newVersion = null;
    }

    private static String text(Object root, int id) {
        // Takes an Activity or a View, because RecyclerView rows and dialog decor views are plain
        // Views; a missing id or a non-TextView throws instead of returning text.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View dialog(Activity a) {
        DialogFragment f = Phone.dialog(a);
        // Null both when no fragment is under the tag and when it has no dialog, so tests can
        // assert that a dialog has closed.
        return f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
    }

    private static View withText(View v, String text) {
        // Depth-first and pre-order on the whole text: the first TextView whose text equals the
        // label wins, and the loop stops as soon as one is found.
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = withText(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private void order(String number, String offerId) throws Exception {
        // Creates an order on the backend the way the payment platform would, without going
        // through the app.
        phone.post("/api/interface.createAliOrder", "custCode", number, "operType", "1", "offerId", offerId, "vnoCode", "APP");
    }

    @Test
    public void historyListsOrdersNewestFirst() throws Exception {
        phone.signIn("18600000011", "abc123");
        order("18600000011", "1001");
        // Only offer 1001 is marked paid, so 1002 stays unpaid; newest first puts 1002 in row 0 as
        // unpaid and failed, and 1001 in row 1 as paid and successful.
        phone.post("/api/interface.payNotify", "custCode", "18600000011", "offerId", "1001");
        order("18600000011", "1002");
        HistoryActivity history = phone.open(HistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.activity_history_rv);
        // The list is filled asynchronously; waitUntil polls every 20 ms until both rows are bound
        // or 5 s pass.
        assertTrue(phone.waitUntil(5000, () -> rv.getChildCount() == 2));
        // Only the first four visible texts are compared, and the amount is checked by id on the
        // next line.
        assertEquals(Arrays.asList("20G流量包", "(当月有效)", "支付状态 : 未支付", "订购状态 : 失败"), Phone.texts(rv.getChildAt(0)).subList(0, 4));
        assertEquals("80", text(rv.getChildAt(0), R.id.rv_item_money));
        assertEquals(Arrays.asList("6G流量包", "(当月有效)", "支付状态 : 已支付", "订购状态 : 成功"), Phone.texts(rv.getChildAt(1)).subList(0, 4));
        assertEquals("30", text(rv.getChildAt(1), R.id.rv_item_money));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.activity_history_ll).getVisibility());

        // A row reused for an offer whose name has no "(" keeps no second title.
        phone.answerAll("{\"error\":\"0\",\"res\":[{\"offerName\":\"1G日包\",\"payAmount\":1990},"
                + "{\"offerName\":\"6G流量包 (当月有效)\",\"payAmount\":3000}]}");
        // Opened after answerAll, so the test expects this screen's request to reach the stub that
        // returns the two fixed rows.
        HistoryActivity other = phone.open(HistoryActivity.class);
        RecyclerView rows = other.findViewById(R.id.activity_history_rv);
        assertTrue(phone.waitUntil(5000, () -> rows.getChildCount() == 2));
        // Position 1 holds the row whose name splits into two titles; rebinding that holder with
        // position 0's one-part name must clear the second title to "".
        RecyclerView.ViewHolder reused = rows.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(reused, 0);
        assertEquals("1G日包", text(reused.itemView, R.id.rv_item_title1));
        assertEquals("", text(reused.itemView, R.id.rv_item_title2));
    }

    @Test
    public void historyShowsTheEmptyViewWithoutOrdersOrServer() {
        // A user name is stored without logging in, and the backend has no orders for it, so the
        // empty view must show.
        SharedPreferencesUtils.putString(phone.app, "user_name", "18600000012");
        HistoryActivity none = phone.open(HistoryActivity.class);
        assertTrue(phone.waitUntil(3000, () -> none.findViewById(R.id.activity_history_ll).getVisibility() == View.VISIBLE));
        // With the backend stopped the request fails, and the test expects the same empty view,
        // with the list hidden.
        phone.server.stop();
        HistoryActivity failed = phone.open(HistoryActivity.class);
        assertTrue(phone.waitUntil(3000, () -> failed.findViewById(R.id.activity_history_ll).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.activity_history_rv).getVisibility());
    }

    @Test
    public void helpRowsAlternateQuestionAndAnswer() {
        HelpActivity help = phone.open(HelpActivity.class);
        RecyclerView rv = help.findViewById(R.id.activity_help_rv);
        phone.waitFor(50);
        // 16 rows in question and answer pairs: even positions are bold questions and odd ones
        // normal answers, as the loop checks for rows 0 and 1.
        assertEquals(16, rv.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            TextView row = (TextView) rv.getChildAt(i);
            assertEquals(i == 0 ? "这是啥软件？" : "本APP是一款为联通用户提供折扣流量的工具软件。", row.getText().toString());
            assertEquals(i == 0 ? Typeface.BOLD : Typeface.NORMAL, row.getTypeface().getStyle());
        }
        // The last row is bound only after scrolling; before that findViewHolderForAdapterPosition
        // would return null.
        rv.scrollToPosition(15);
        phone.waitFor(50);
        View last = rv.findViewHolderForAdapterPosition(15).itemView;
        assertTrue(((TextView) last).getText().toString().contains(help.getString(R.string.app_name) + "端口"));
    }

    @Test
    public void feedbackLoadsTypesAndSubmitsTheChosenOne() throws Exception {
        phone.signIn("18600000013", "abc123");
        FeedBackActivity feedback = phone.open(FeedBackActivity.class);
        RadioGroup types = feedback.findViewById(R.id.activity_feedvack_rg);
        // The types are loaded from the server, so waiting for more than three children waits for
        // all four.
        assertTrue(phone.waitUntil(5000, () -> types.getChildCount() > 3));
        assertEquals(Arrays.asList("连接问题", "流量问题", "支付问题", "其他问题"), Phone.texts(types));
        // Choosing the last of four types is expected to be stored as 4, which shows the type is
        // sent 1-based.
        types.getChildAt(types.getChildCount() - 1).performClick();
        // The text is exactly 10 characters, the minimum the screen accepts.
        type(feedback, R.id.activity_feedvack_edt, "连接以后网页打不开了");
        assertTrue(feedback.findViewById(R.id.activity_feedvack_btn).isEnabled());
        feedback.findViewById(R.id.activity_feedvack_btn).performClick();
        assertTrue(phone.waitUntil(5000, () -> dialog(feedback) != null));
        assertEquals("提交成功", text(dialog(feedback), R.id.message));
        // Confirming the success dialog finishes the screen; waitFor lets Phone.step destroy it.
        dialog(feedback).findViewById(R.id.yes).performClick();
        phone.waitFor(50);
        assertTrue(feedback.isDestroyed());
        Map<String, Object> got = phone.server.feedbacks().get(0);
        assertEquals(4, got.get("type"));
        assertEquals("连接以后网页打不开了", got.get("text"));
    }

    @Test
    public void feedbackNeedsATypeTenCharactersAndALogin() {
        FeedBackActivity feedback = phone.open(FeedBackActivity.class);
        View submit = feedback.findViewById(R.id.activity_feedvack_btn);
        type(feedback, R.id.activity_feedvack_edt, "连接以后网页打不开了");
        // Text alone does not enable submit; a type must be chosen too.
        assertFalse(submit.isEnabled());
        feedback.findViewById(R.id.activity_feedvack_rb2).performClick();
        assertTrue(submit.isEnabled());
        // Ten spaces and one character: the counter shows 1, so it counts the trimmed text, yet
        // the button stays enabled and the length is checked only on submit.
        type(feedback, R.id.activity_feedvack_edt, "          好");
        assertEquals("1", text(feedback, R.id.activity_feedvack_txt));
        assertTrue(submit.isEnabled());
        submit.performClick();
        phone.waitFor(300);
        assertEquals("至少输入10个字", text(dialog(feedback), R.id.message));
        // No toast means the length check comes before the login check and stops the submit.
        assertNull(ShadowToast.getLatestToast());
        dialog(feedback).findViewById(R.id.yes).performClick();
        type(feedback, R.id.activity_feedvack_edt, "连接以后网页打不开了");
        submit.performClick();
        // With valid text, the missing login is reported by toast rather than by dialog.
        assertTrue(phone.waitUntil(3000, () -> "您还未登录,请先登录".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aboutShowsVersionLatestPagesAndShare() {
        AboutUsAvtivity about = phone.open(AboutUsAvtivity.class);
        assertEquals(about.getString(R.string.app_name) + "V1.0", text(about, R.id.activity_aboutus_versionname));
        // Hidden because newVersion was cleared in setUp.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.activity_aboutus_updatahint).getVisibility());
        about.findViewById(R.id.activity_aboutus_checkversion).performClick();
        phone.waitFor(50);
        assertEquals("现在已经是最新版本", text(dialog(about), R.id.message));
        // The up-to-date dialog has only its confirm button.
        assertEquals(View.GONE, dialog(about).findViewById(R.id.no).getVisibility());
        dialog(about).findViewById(R.id.yes).performClick();
        phone.waitFor(50);
        assertNull(dialog(about));
        // Each link opens a WebActivity; its back image finishes it, so About is on top again
        // before the next click.
        for (int id : new int[]{R.id.activity_aboutus_versionmsg, R.id.activity_aboutus_xieyi}) {
            about.findViewById(id).performClick();
            phone.waitFor(50);
            WebActivity web = phone.top(WebActivity.class);
            assertEquals(id == R.id.activity_aboutus_xieyi ? "服务协议" : "版本说明", text(web, R.id.public_title_txt));
            web.findViewById(R.id.public_title_img).performClick();
            phone.waitFor(50);
        }
        about.findViewById(R.id.activity_aboutus_share).performClick();
        phone.waitFor(50);
        // top throws an AssertionError unless the share screen is on top, so this line is the
        // assertion.
        phone.top(ShareAcitivty.class);
    }

    @Test
    public void aboutOffersANewerVersion() throws Exception {
        String apk = phone.server.origin() + "/download/app.apk";
        // The backend reports version code 2, name 1.1, and an APK URL on the same server.
        phone.server.setNewestVersion(2, "1.1", apk);
        phone.signIn("18600000014", "abc123");
        // Logging in makes MainActivity fetch the newest version into the static field that About
        // reads.
        assertTrue(phone.waitUntil(5000, () -> MainActivity.newVersion != null));
        AboutUsAvtivity about = phone.open(AboutUsAvtivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.activity_aboutus_updatahint).getVisibility());
        about.findViewById(R.id.activity_aboutus_checkversion).performClick();
        phone.waitFor(50);
        assertEquals("当前最新版本为V1.1", text(dialog(about), R.id.message));
        assertEquals("立即更新", text(dialog(about), R.id.yes));
        dialog(about).findViewById(R.id.no).performClick();
        assertEquals("取消下载", ShadowToast.getTextOfLatestToast());
        phone.waitFor(50);
        about.findViewById(R.id.activity_aboutus_checkversion).performClick();
        phone.waitFor(50);
        dialog(about).findViewById(R.id.yes).performClick();
        assertEquals("正在下载最新版本...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager records each enqueued request, so the first request's URI
        // must be the advertised APK.
        assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    private void shareTo(ShareAcitivty share, String label) {
        share.findViewById(R.id.activity_share_btn).performClick();
        phone.waitFor(50);
        ((View) withText(dialog(share), label).getParent()).performClick();
        phone.waitFor(50);
        assertNull(dialog(share));
    }

    @Test
    public void shareShowsTheQrCodeAndEachPlatformsResult() throws Exception {
        ShareAcitivty share = phone.open(ShareAcitivty.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.activity_share_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.ellanex.vpn", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        shareTo(share, "微信好友");
        assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", ShadowToast.getTextOfLatestToast());
        shareTo(share, "新浪微博");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        shareTo(share, "QQ空间");
        assertEquals("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！", ShadowToast.getTextOfLatestToast());
        // Installing a package under this name in the shadow PackageManager makes the next check
        // find the client installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(phone.app.getPackageManager()).installPackage(qq);
        shareTo(share, "QQ");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.activity_share_btn).performClick();
        phone.waitFor(50);
        // Toasts are reset, so the null on the last line proves that cancelling shows nothing.
        ShadowToast.reset();
        dialog(share).findViewById(R.id.dialog_share_tv).performClick();
        phone.waitFor(50);
        assertNull(dialog(share));
        assertNull(ShadowToast.getLatestToast());
    }

    private WebActivity web(String page, String type) {
        WebActivity web = (WebActivity) phone.open(new Intent(phone.app, WebActivity.class).putExtra("WEB_URL", H5 + page).putExtra("type", type));
        // The WebView must be the first child of the frame layout and must have loaded exactly the
        // given URL.
        assertEquals(H5 + page, shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.framelayout)).getChildAt(0)).getLastLoadedUrl());
        return web;
    }

    @Test
    public void webPageTitleFollowsTheUrl() throws Exception {
        assertEquals("注册协议", text(web("register/prompt.html", "register"), R.id.public_title_txt));
        SharedPreferencesUtils.putString(phone.app, "user_name", "18600000015");
        WebActivity buy = web("buy/index.html", null);
        // Opened with a null type, so the title comes from the buy page's URL.
        assertEquals("6G流量包", text(buy, R.id.public_title_txt));
        // The bridge the page's JavaScript calls under the name "android" is called here by
        // reflection; setAccessible allows its class not to be public.
        Object bridge = shadowOf((WebView) ((ViewGroup) buy.findViewById(R.id.framelayout)).getChildAt(0)).getJavascriptInterface("android");
        java.lang.reflect.Method go = bridge.getClass().getMethod("gotoGoodList");
        go.setAccessible(true);
        go.invoke(bridge);
        // Gives Phone.step time to open the started GoodListActivity and finish the buy screen
        // that started it.
        phone.waitFor(100);
        phone.top(GoodListActivity.class);
        assertTrue(buy.isDestroyed());
    }
}
