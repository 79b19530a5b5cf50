/*
 * Robolectric tests of MainActivity and the requests behind it: a stale session at start, the
 * bound network service and data-use figures, the 4G reconnection switch, the weekly update offer,
 * the drawer entries, the exit confirmation, the logout broadcast, byte-size formatting and how
 * HttpManager routes failing and late answers. Most tests sign in through Phone and seed its
 * server with phone.post and phone.server. The request-failure test instead points the app at a
 * local JDK HttpServer. setUp clears MainActivity's static listener and newVersion so that one
 * test's main screen cannot reach the next.
 */
package com.ellanex.vpn;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ellanex.vpn.activities.AboutUsAvtivity;
import com.ellanex.vpn.activities.FeedBackActivity;
import com.ellanex.vpn.activities.HelpActivity;
import com.ellanex.vpn.activities.HistoryActivity;
import com.ellanex.vpn.activities.LoginActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.PersonInfoActivity;
import com.ellanex.vpn.activities.ResetPasswordActivity;
import com.ellanex.vpn.activities.WebActivity;
import com.ellanex.vpn.bean.UserStateBean;
import com.ellanex.vpn.fragments.UpdateDialogFragment;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;
import com.ellanex.vpn.utils.StateUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.ellanex.vpn.Phone.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Account used by every signed-in test here; until a nickname is set, the drawer shows this
     * number.
     */
    private static final String NUM = "18622223333";
    private static final String PW = "abc123";
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(true);
        // These are statics on MainActivity and outlive any one activity, so they are reset before
        // each test.
        MainActivity.setPersonInfoListener(null);
        MainActivity.newVersion = null;
    }

    @After
    public void tearDown() {
        phone.shutdown();
    }

    /**
     * Reads a TextView inside the dialog a DialogFragment shows; it throws if the dialog is not
     * built yet, so callers wait for it first.
     */
    private static String text(DialogFragment d, int id) {
        return ((TextView) d.getDialog().findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button on the dialog currently shown over the activity, then waits 50 ms so the
     * click's effects run before the caller asserts.
     */
    private void tap(Activity a, int id) {
        dialog(a).getDialog().findViewById(id).performClick();
        phone.waitFor(50);
    }

    @Test
    public void loggedInStartOpensMainAndAStaleSessionAsksToLogInAgain() {
        SharedPreferencesUtils.putBoolean(phone.app, "used_to_login", true);
        // A locally saved logged-in state paired with a cookie the server never issued, so only
        // the server's answer can reveal that the session is gone.
        StateUtils.saveState(phone.app, NUM, "x", "APP", "APP", "USER", "true", "login");
        SharedPreferencesUtils.putString(phone.app, "cookie", "sid=expired");
        phone.launch();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof MainActivity));
        Activity main = phone.top();
        assertTrue(phone.waitUntil(5000, () -> dialog(main) != null));
        // By the time the dialog shows, the login flag, the cookie and any service binding are
        // already cleared.
        assertEquals("你已不在登录状态，请重新登录", text(dialog(main), R.id.message));
        assertFalse(StateUtils.isLogin(phone.app));
        assertNull(SharedPreferencesUtils.getString(phone.app, "cookie"));
        assertTrue(shadowOf(phone.app).getBoundServiceConnections().isEmpty());
        tap(main, R.id.yes);
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof LoginActivity));
        // Confirming opens LoginActivity and finishes the main screen, so back cannot return to
        // it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInMainBindsNetworkServiceAndShowsDataUse() throws Exception {
        // Seeds an order for offer 1001 marked paid, then 300 MiB of use. The figures then follow:
        // remaining is 6 GiB minus 300 MiB (6144 - 300 = 5844 MiB) and used is 300 MiB, both
        // formatted by getPrintSize.
        phone.post("/api/interface.createAliOrder", "custCode", NUM, "operType", "1", "offerId", "1001", "vnoCode", "APP");
        phone.post("/api/interface.payNotify", "custCode", NUM, "offerId", "1001");
        phone.server.recordUsage(NUM, 300L << 20);
        MainActivity main = phone.signIn(NUM, PW);
        // Exactly one connection: the network service is bound once for the signed-in screen.
        assertTrue(phone.waitUntil(5000, () -> shadowOf(phone.app).getBoundServiceConnections().size() == 1));
        // "--" is the placeholder until the usage answer arrives.
        assertTrue(phone.waitUntil(5000, () -> !"--".equals(Phone.text(main, R.id.activity_main_datausage1))));
        assertEquals(StateUtils.getPrintSize((6L << 30) - (300L << 20)), Phone.text(main, R.id.activity_main_datausage1));
        assertEquals(StateUtils.getPrintSize(300L << 20), Phone.text(main, R.id.activity_main_datausage2));
        // The server's newest version is this one: no update offered.
        assertNull(dialog(main));
    }

    @Test
    public void switchIsKeptAndBannerOpensWebPage() throws Exception {
        MainActivity main = phone.signIn(NUM, PW);
        Switch first = main.findViewById(R.id.activity_main_switch);
        assertFalse(first.isChecked());
        // Turning the switch on saves is4gReconnection at once and shows no dialog; only turning
        // it off warns.
        first.setChecked(true);
        assertTrue(SharedPreferencesUtils.getBoolean(phone.app, "is4gReconnection"));
        assertNull(dialog(main));

        // A second MainActivity reads the switch state back from is4gReconnection.
        MainActivity again = phone.open(MainActivity.class);
        Switch kept = again.findViewById(R.id.activity_main_switch);
        assertTrue(kept.isChecked());
        kept.setChecked(false);
        phone.waitFor(50);
        // The preference is already false while the warning is still open.
        assertEquals("如果你关闭此选项，4G下非主动断开时，将不会再自动重连", text(dialog(again), R.id.message));
        assertFalse(SharedPreferencesUtils.getBoolean(phone.app, "is4gReconnection"));
        tap(again, R.id.yes);

        ((ViewPager) again.findViewById(R.id.activity_main_vp)).getChildAt(0).performClick();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof WebActivity));
        assertEquals("6G流量包", Phone.text(phone.top(), R.id.public_title_txt));
    }

    @Test
    public void newerVersionOffersUpdateAtMostWeekly() throws Exception {
        String url = phone.server.origin() + "/download/app2.apk";
        // Version code 2, named 2.0, is expected to count as newer, so sign-in shows
        // UpdateDialogFragment with that name in its message.
        phone.server.setNewestVersion(2, "2.0", url);
        MainActivity main = phone.signIn(NUM, PW);
        assertTrue(phone.waitUntil(5000, () -> dialog(main) instanceof UpdateDialogFragment));
        assertEquals("当前最新版本为V2.0", text(dialog(main), R.id.message));
        // Declining shows a cancel toast and stamps APP_UPDATE_HINTTIME with the current time; the
        // next screen checks that stamp.
        tap(main, R.id.no);
        assertEquals("取消下载", ShadowToast.getTextOfLatestToast());
        long hinted = SharedPreferencesUtils.getLong(phone.app, "APP_UPDATE_HINTTIME");
        assertTrue(Math.abs(System.currentTimeMillis() - hinted) < 60000);

        MainActivity again = phone.open(MainActivity.class);
        // A new screen within the week gets 1 s to offer and still shows nothing.
        phone.waitFor(1000);
        assertNull(dialog(again));

        // Moving the stamp back by exactly 7 days (7 * 24 * 3600 * 1000 = 604,800,000 ms) makes
        // the offer due again, so a full week is enough.
        SharedPreferencesUtils.putLong(phone.app, "APP_UPDATE_HINTTIME", hinted - 7 * 24 * 3600 * 1000L);
        MainActivity later = phone.open(MainActivity.class);
        assertTrue(phone.waitUntil(5000, () -> dialog(later) instanceof UpdateDialogFragment));
        tap(later, R.id.yes);
        assertEquals("正在下载最新版本...", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) phone.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Accepting hands exactly one request to DownloadManager, for the URL the server
        // advertised.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void drawerShowsNameAndOpensEachEntry() throws Exception {
        MainActivity main = phone.signIn(NUM, PW);
        // With no nickname, the drawer shows the phone number.
        assertEquals(NUM, Phone.text(main, R.id.activity_main_account));
        main.findViewById(R.id.activity_main_leftbtn).performClick();
        // The host draws no frames: run the drawer's animation steps while waiting.
        DrawerLayout drawer = main.findViewById(R.id.activity_main_new);
        assertTrue(phone.waitUntil(2000, () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(main.findViewById(R.id.activity_main_left));
        }));

        // Another session of the user sets a nickname; the drawer shows it after coming back.
        Request nick = new Request.Builder().url(phone.server.origin() + "/api/logon").header("Cookie", SharedPreferencesUtils.getString(phone.app, "cookie"))
                .post(new FormBody.Builder().add("method", "modifyLogonInfo").add("nickname", "小明").build()).build();
        // Sent from a separate OkHttp client with the app's own cookie, so the change happens on
        // the server and not through the app's screens.
        new OkHttpClient().newCall(nick).execute().close();
        // entries and screens are parallel arrays: the i-th drawer item must open the i-th
        // activity, so both must be edited together.
        int[] entries = {R.id.activity_main_personinfo, R.id.activity_main_resetpassword, R.id.activity_main_log,
                R.id.activity_main_help, R.id.activity_main_report, R.id.activity_main_aboutus};
        Class<?>[] screens = {PersonInfoActivity.class, ResetPasswordActivity.class, HistoryActivity.class,
                HelpActivity.class, FeedBackActivity.class, AboutUsAvtivity.class};
        for (int i = 0; i < entries.length; i++) {
            Class<?> screen = screens[i];
            main.findViewById(entries[i]).performClick();
            // The screen's class name is the failure message, so a broken entry is named in the
            // report.
            assertTrue(screen.getSimpleName(), phone.waitUntil(5000, () -> phone.top().getClass() == screen));
            // Finishing the opened screen must bring main back on top before the next entry is
            // tried.
            phone.top().finish();
            assertTrue(phone.waitUntil(5000, () -> phone.top() == main));
        }
        // Coming back to main is expected to refresh the person info, so the nickname set on the
        // server appears.
        assertTrue(phone.waitUntil(5000, () -> "小明".equals(Phone.text(main, R.id.activity_main_account))));
    }

    /**
     * Presses back, checks that the exit question appears, answers it with the given button and
     * returns whether the activity is finishing: no keeps it open, yes closes it.
     */
    private boolean back(Activity a, int button) {
        a.onBackPressed();
        phone.waitFor(50);
        assertEquals("请问您确定要退出应用吗？", text(dialog(a), R.id.message));
        tap(a, button);
        return a.isFinishing();
    }

    @Test
    public void backAsksBeforeLeavingAndLogoutClosesMain() throws Exception {
        LoginActivity login = phone.open(LoginActivity.class);
        assertFalse(back(login, R.id.no));
        assertTrue(back(login, R.id.yes));
        MainActivity main = phone.signIn(NUM, PW);
        assertFalse(back(main, R.id.no));
        assertTrue(back(main, R.id.yes));

        MainActivity again = phone.open(MainActivity.class);
        // The Logout broadcast alone, with no action on this screen, finishes MainActivity and
        // clears the login state.
        phone.app.sendBroadcast(new Intent("Logout"));
        phone.waitFor(100);
        assertTrue(again.isFinishing());
        assertFalse(StateUtils.isLogin(phone.app));
        // The closed screen's drawer is no longer held as the person info listener.
        java.lang.reflect.Field listener = MainActivity.class.getDeclaredField("personInfoListener");
        listener.setAccessible(true);
        assertNull(listener.get(null));
    }

    @Test
    public void printSizeUnitBoundaries() {
        // getPrintSize changes unit at each power of 1024: 1023 stays in bytes and 1024 becomes
        // 1KB. One byte below the next power prints 1023.99, so the fraction is cut to two places,
        // not rounded up to 1024. GB is the largest unit, so 2 TiB prints as 2048GB.
        assertEquals("1023B", StateUtils.getPrintSize(1023));
        assertEquals("1KB", StateUtils.getPrintSize(1024));
        assertEquals("1023.99KB", StateUtils.getPrintSize((1L << 20) - 1));
        assertEquals("1MB", StateUtils.getPrintSize(1L << 20));
        assertEquals("1023.99MB", StateUtils.getPrintSize((1L << 30) - 1));
        assertEquals("1GB", StateUtils.getPrintSize(1L << 30));
        assertEquals("2048GB", StateUtils.getPrintSize(2L << 40));
    }

    @Test
    public void requestFailuresGoToOnFailureAndThePathIsKept() throws Exception {
        // Filled on the server's threads with each request's path and Cookie header, hence a
        // thread-safe list.
        List<String> seen = new CopyOnWriteArrayList<>();
        // Holds back only the slow path: await with 0 s returns at once for every other path,
        // while slow waits for countDown or 10 s.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back from getAddress below.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        fake.setExecutor(pool);
        fake.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            seen.add(path + " " + ex.getRequestHeaders().getFirst("Cookie"));
            try {
                release.await(path.endsWith("slow") ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Only /api/ok gets a JSON body; the other paths get "<html>", which cannot parse as
            // UserStateBean. Paths ending in err also get status 500.
            byte[] out = (path.equals("/api/ok") ? "{\"code\":2000,\"data\":{\"login_status\":1}}" : "<html>").getBytes();
            ex.sendResponseHeaders(path.endsWith("err") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        try {
            // vpn.server sends the app's requests to this server. The https URLs enqueued below
            // still arrive here by their path, as seen shows.
            System.setProperty("vpn.server", "http://127.0.0.1:" + fake.getAddress().getPort());
            SharedPreferencesUtils.putString(phone.app, "cookie", "sid=abc");
            List<String> calls = new ArrayList<>();
            LoginActivity a = phone.open(LoginActivity.class);
            // ok should succeed, err fail on status 500, junk fail on a body that is not JSON, and
            // slow stay held open.
            for (String p : new String[]{"ok", "err", "junk", "slow"}) {
                HttpManager.getInstance().enqueueForActivity(a, "https://203.0.113.10:443/api/" + p, new HashMap<>(),
                        new ErrorToaster.TypedCallback<UserStateBean>() {
                            public void onSuccess(UserStateBean b) {
                                calls.add(p + " ok " + b.data.login_status);
                            }

                            public void onFailure(Call call, IOException e) {
                                calls.add(p + " failed");
                            }

                            public void onFinish() {
                                calls.add(p + " done");
                            }
                        });
            }
            // Six callbacks are expected before slow answers: one result and one onFinish for each
            // of ok, err and junk.
            phone.waitUntil(5000, () -> calls.size() == 6);
            a.finish(); // the slow answer arrives after the screen is gone: no callback
            phone.waitFor(100);
            // Released only after the activity has finished, so slow's answer comes for a screen
            // that is gone. The sorted list has no slow entry at all, not even done.
            release.countDown();
            phone.waitFor(500);
            Collections.sort(calls);
            assertEquals("[err done, err failed, junk done, junk failed, ok done, ok ok 1]", calls.toString());
            assertTrue(seen.contains("/api/ok sid=abc"));

            // The main screen survives every answer failing: nothing bound, no dialog, data unknown.
            StateUtils.saveState(phone.app, NUM, "x", "APP", "APP", "USER", "true", "login");
            MainActivity main = phone.open(MainActivity.class);
            // Four earlier requests plus four from the main screen bring seen to 8; the 500 ms
            // after that lets their failing answers settle.
            phone.waitUntil(5000, () -> seen.size() == 8);
            phone.waitFor(500);
            assertEquals("--", Phone.text(main, R.id.activity_main_datausage1));
            assertNull(dialog(main));
            assertFalse(main.isFinishing());
            assertTrue(shadowOf(phone.app).getBoundServiceConnections().isEmpty());
        } finally {
            // Stops the server at once; shutdownNow interrupts any handler still blocked on the
            // latch.
            fake.stop(0);
            pool.shutdownNow();
        }
    }
}
