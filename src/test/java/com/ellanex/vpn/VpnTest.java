/*
 * Robolectric tests that drive the app's main screen through the Phone helper and its server,
 * checking the state text, view visibilities, the static MainActivity.connectState and the
 * engine's VpnStatus. Each test signs in, optionally buying a package first, and then taps the
 * connect area. Network changes are faked by setting the shadow ConnectivityManager's active
 * network and broadcasting CONNECTIVITY_ACTION. connectState and the VpnStatus state are static
 * and outlive a test, so setUp and tearDown reset both. tearDown also shuts the Phone down.
 */
package com.ellanex.vpn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ellanex.vpn.activities.DisconnectVPN;
import com.ellanex.vpn.activities.GoodListActivity;
import com.ellanex.vpn.activities.LoginActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.NO4GDisconnectVPN;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import com.ellanex.vpn.utils.Base64Utils;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private static final String NUM = "18611112222";
    private static final String PW = "abc123";
    private Phone phone;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(true);
        // Static, so it is reset before launch and again in tearDown; without this, one test's "1"
        // (connected) would leak into the next test.
        MainActivity.connectState = "0";
    }

    @After
    public void tearDown() {
        phone.shutdown();
        // Puts the engine's shared status back to not connected, so the next test does not start
        // with an active VPN left over from this one.
        VpnStatus.updateStateString("未连接", ConnectionStatus.NOT_CONNECTED, null);
        MainActivity.connectState = "0";
    }

    /** Splash imports the VPN profile, then the user logs in; paying: a paid 6G package for this month. */
    private void signIn(boolean paying) throws Exception {
        // Written before launch so the flag is already stored when the first screens read it; the
        // test then expects LoginActivity within 5 s.
        SharedPreferencesUtils.putBoolean(phone.app, "used_to_login", true);
        phone.launch();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof LoginActivity));
        if (paying) {
            // Creating the order and then notifying payment for offer 1001 gives this number its
            // package on the server before sign-in, so the main screen finds it when connecting.
            phone.post("/api/interface.createAliOrder", "custCode", NUM, "operType", "1", "offerId", "1001", "vnoCode", "APP");
            phone.post("/api/interface.payNotify", "custCode", NUM, "offerId", "1001");
        }
        main = phone.signIn(NUM, PW);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String stateText() {
        return ((TextView) view(R.id.activity_main_statetxt)).getText().toString();
    }

    /**
     * Waits until the VPN's active state matches expectUp and the state text has left "正在认证客户端".
     * This keeps later checks from reading the in-between state. With expectUp false, the VPN
     * never comes up, so only the text condition decides. The extra 100 ms lets the screen settle.
     */
    private void tapConnect(boolean expectUp) {
        view(R.id.activity_main_connfl).performClick();
        assertTrue(phone.waitUntil(3000, () -> VpnStatus.isVPNActive() == expectUp && !stateText().equals("正在认证客户端")));
        phone.waitFor(100);
    }

    /** The main screen's message dialog (SimpleDialogFragment). */
    private Dialog mainDialog() {
        // Phone.dialog(main) yields the fragment, and its getDialog() holds the views that text()
        // reads.
        return Phone.dialog(main).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The disconnected look: the connect area is shown, the disconnect button is hidden but keeps
     * its space (INVISIBLE, not GONE), and the progress view is removed from layout.
     */
    private void assertDisconnectedScreen() {
        assertEquals("未连接", stateText());
        assertEquals(View.VISIBLE, view(R.id.activity_main_connfl).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.activity_main_connbtn).getVisibility());
        assertEquals(View.GONE, view(R.id.activity_main_progress).getVisibility());
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = phone.app.getSystemService(ConnectivityManager.class);
        // Type and subtype decide what the app sees. TYPE_WIFI with subtype 0 is the non-4G case
        // in these tests, and TYPE_MOBILE with NETWORK_TYPE_LTE is the 4G case.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED));
        // The broadcast is what makes the app's receivers react; setting the network alone changes
        // nothing until someone queries it.
        phone.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void connectShowsConnectedThenDisconnectAsks() throws Exception {
        signIn(true);
        tapConnect(true);
        assertEquals("已连接", stateText());
        assertEquals(View.VISIBLE, view(R.id.activity_main_connbtn).getVisibility());
        assertEquals("断开连接", ((TextView) view(R.id.activity_main_connbtn)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.activity_main_connimg).getVisibility());
        // "1" is the connected value of the static flag, and "0" is disconnected.
        assertEquals("1", MainActivity.connectState);
        // The VPN password from pre-qualification is kept Base64-encoded.
        String stored = SharedPreferencesUtils.getString(phone.app, "user_password");
        // Re-encoding the decoded value must give the stored string back, so it is a canonical
        // encoding of an eight-character lowercase hex password.
        assertEquals(stored, Base64Utils.encode(Base64Utils.decode(stored)));
        assertTrue(Base64Utils.decode(stored).matches("[0-9a-f]{8}"));

        // Opening DisconnectVPN only asks; 取消 keeps the tunnel.
        view(R.id.activity_main_connbtn).performClick();
        phone.waitFor(500);
        phone.top(DisconnectVPN.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定断开VPN连接吗？", text(ask, R.id.message));
        ask.findViewById(R.id.no).performClick();
        phone.waitFor(300);
        assertTrue(VpnStatus.isVPNActive());
        assertEquals("已连接", stateText());

        // The second attempt confirms with R.id.yes, which stops the tunnel and returns to
        // MainActivity in the disconnected look with connectState "0".
        view(R.id.activity_main_connbtn).performClick();
        phone.waitFor(300);
        phone.top(DisconnectVPN.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        phone.waitFor(300);
        assertFalse(VpnStatus.isVPNActive());
        phone.top(MainActivity.class);
        assertDisconnectedScreen();
        assertEquals("0", MainActivity.connectState);
    }

    @Test
    public void refusedOnWifiOrWithoutPhoneStatePermission() throws Exception {
        signIn(true);
        // With READ_PHONE_STATE denied, the first tap is refused with the settings toast. The
        // permission stays denied for the second tap on Wi-Fi, which is refused with the 4G-only
        // dialog instead.
        shadowOf(phone.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        tapConnect(false);
        assertEquals("请去设置界面开启权限", ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_WIFI, 0);
        tapConnect(false);
        assertEquals("本产品仅限4G网络下使用!", text(mainDialog(), R.id.message));
        assertDisconnectedScreen();
        assertEquals("0", MainActivity.connectState);
    }

    @Test
    public void noPackageOffersRecharge() throws Exception {
        // No package is bought, so connecting is refused with the recharge dialog, and its
        // R.id.yes opens GoodListActivity.
        signIn(false);
        tapConnect(false);
        assertDisconnectedScreen();
        Dialog dialog = mainDialog();
        assertEquals("暂无可用套餐，请充值!", text(dialog, R.id.message));
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(phone.waitUntil(2000, () -> phone.top() instanceof GoodListActivity));
    }

    @Test
    public void usedUpPackageRefused() throws Exception {
        signIn(true);
        // 6L * 1024^3 = 6,442,450,944 bytes, the whole 6G package. The long literal matters
        // because this product exceeds Integer.MAX_VALUE (2,147,483,647).
        phone.server.recordUsage(NUM, 6L * 1024 * 1024 * 1024);
        tapConnect(false);
        assertEquals("套餐流量已耗尽", text(mainDialog(), R.id.message));
        assertDisconnectedScreen();
        assertEquals("0", MainActivity.connectState);

        // An error the screen has no words for, and no message: connecting can be tried again.
        phone.answerAll("{\"code\":2000,\"msg\":\"\",\"data\":{\"base_result\":{\"error\":\"WBOSS-01-0099\"}}}");
        tapConnect(false);
        assertEquals("未知错误", text(mainDialog(), R.id.message));
        assertDisconnectedScreen();
    }

    @Test
    public void cancelledVpnConsentShowsNotConnected() throws Exception {
        signIn(true);
        // A non-null prepare result makes LaunchVPN start the consent intent for result. That
        // intent ends up in phone.outside, which the test waits on.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONSENT"));
        view(R.id.activity_main_connfl).performClick();
        assertTrue(phone.waitUntil(3000, () -> phone.outside.size() == 1));
        // Answering RESULT_CANCELED takes LaunchVPN's cancel branch, which sets the engine to
        // NOT_CONNECTED instead of starting the service.
        phone.answer(Activity.RESULT_CANCELED, null);
        phone.waitFor(300);
        phone.top(MainActivity.class);
        assertFalse(VpnStatus.isVPNActive());
        assertDisconnectedScreen();
    }

    @Test
    public void backOnMobileRestartsTunnelOnlyWithSwitchOn() throws Exception {
        signIn(true);
        tapConnect(true);
        // The engine loses the tunnel by itself (not the user's disconnect).
        VpnStatus.updateStateString("未连接", ConnectionStatus.NOT_CONNECTED, null);
        phone.waitFor(100);
        // The switch is not yet turned on, so returning to LTE must not restart the dropped tunnel
        // even after 1.5 s.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        phone.waitFor(1500);
        assertFalse(VpnStatus.isVPNActive());
        assertEquals("未连接", stateText());

        ((Switch) view(R.id.activity_main_switch)).setChecked(true);
        phone.waitFor(500); // its animation moves looper time on
        // Mobile data for less than a second changes nothing.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        phone.waitFor(200);
        // Falling back to Wi-Fi after only 200 ms on LTE must leave the tunnel down.
        network(ConnectivityManager.TYPE_WIFI, 0);
        phone.waitFor(1500);
        assertFalse(VpnStatus.isVPNActive());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        phone.waitFor(500);
        // Still down 500 ms after LTE returns, so the restart is delayed. It must then come within
        // the next 3 s and show "已连接" on MainActivity.
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(phone.waitUntil(3000, () -> VpnStatus.isVPNActive()));
        phone.waitFor(300);
        phone.top(MainActivity.class);
        assertEquals("已连接", stateText());
    }

    @Test
    public void networkChangeJustBeforeMainClosesOpensNothing() throws Exception {
        signIn(true);
        tapConnect(true);
        network(ConnectivityManager.TYPE_WIFI, 0);
        // Finishing the main screen right after the Wi-Fi broadcast must not open
        // NO4GDisconnectVPN later. After 1.5 s the screen beneath, LoginActivity, must be on top.
        main.finish();
        phone.waitFor(1500);
        phone.top(LoginActivity.class);
    }

    @Test
    public void offMobileDataOpensNo4GDisconnect() throws Exception {
        signIn(true);
        tapConnect(true);
        network(ConnectivityManager.TYPE_WIFI, 0);
        // While connected, leaving mobile data opens NO4GDisconnectVPN. That screen drops the
        // tunnel, clears connectState and explains why. Its R.id.yes returns to MainActivity in
        // the disconnected look.
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof NO4GDisconnectVPN));
        phone.waitFor(500);
        assertFalse(VpnStatus.isVPNActive());
        assertEquals("0", MainActivity.connectState);
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals("当前非4G网络，VPN连接已断开", text(told, R.id.message));
        told.findViewById(R.id.yes).performClick();
        phone.waitFor(300);
        phone.top(MainActivity.class);
        assertDisconnectedScreen();
    }
}
