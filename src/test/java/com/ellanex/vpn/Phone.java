package com.ellanex.vpn;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: what a phone does around the app. It starts the backend stand-in and points the
 * app at it (vpn.server), grants what the user allowed, runs the services the app binds or starts, opens each activity
 * the app starts, finishes the ones that finish (handing results back), and lets real and looper time pass together.
 */
public class Phone {
    public final Backend server;
    public final Application app;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** Intents for screens outside the app (gallery, camera, system dialogs), with their caller and request code. */
    public final List<Object[]> outside = new ArrayList<>();
    private boolean verbose;
    private com.sun.net.httpserver.HttpServer other;

    public Phone(boolean grantAll) throws Exception {
        server = Backend.start(0);
        System.setProperty("vpn.server", server.origin());
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
        if (grantAll) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // A phone has a device id, and Android remembers the VPN consent once given.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowVpnService.setPrepareResult(null);
        for (ServiceInfo si : info.services) {
            Service service = Robolectric.buildService(Class.forName(si.name).asSubclass(Service.class)).create().get();
            services.put(si.name, service);
            for (String action : new String[]{null, "de.blinkt.openvpn.START_SERVICE"}) {
                Intent bind = new Intent(action).setClassName(app, si.name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, si.name), service.onBind(bind));
            }
        }
    }

    public void verbose() {
        verbose = true;
    }

    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public <T extends Activity> T open(Class<T> cls) {
        return cls.cast(open(new Intent(app, cls)));
    }

    public Activity open(Intent intent) {
        if (!stack.isEmpty() && stopped.add(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            if (verbose) {
                System.out.println("== " + cls.getSimpleName() + " " + texts(controller.get().getWindow().getDecorView()));
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        if (!cls.isInstance(top)) {
            throw new AssertionError("on top: " + (top == null ? "nothing" : top.getClass().getSimpleName()));
        }
        return (T) top;
    }

    /** Lets ms of real and looper time pass, doing what the phone does meanwhile. */
    public void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        Dialog shown = ShadowDialog.getLatestDialog();
        Object toast = ShadowToast.getLatestToast();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            step();
            if (verbose && ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() != null) {
                shown = ShadowDialog.getLatestDialog();
                if (shown.getWindow() != null) {
                    System.out.println("   [dialog] " + texts(shown.getWindow().getDecorView()));
                }
            }
            if (verbose && ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the condition holds, at most ms. */
    public boolean waitUntil(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitFor(20);
        }
        return true;
    }

    private void step() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Service service = services.get(next.getComponent().getClassName());
            service.onStartCommand(next, 0, 1);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Object[] caller = null;
            // Robolectric keeps one list for all activities: the caller is the top one that asked.
            for (int i = stack.size() - 1; i >= 0 && caller == null; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                ShadowActivity.IntentForResult forResult = shadowOf(c.get()).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadowOf(c.get()).getNextStartedActivityForResult();
                    caller = new Object[]{c.get(), forResult.requestCode, next};
                }
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                outside.add(caller != null ? caller : new Object[]{null, -1, next});
                continue;
            }
            Activity opened = open(next);
            if (caller != null) {
                callers.put(opened, caller);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                finish(c);
                if (shadowOf(app).peekNextStartedActivity() != null) {
                    step(); // a screen started from the result opens before the next one closes
                    return;
                }
            }
        }
    }

    private void finish(ActivityController<? extends Activity> c) {
        boolean wasTop = c.get() == top();
        stack.remove(c);
        Object[] caller = callers.remove(c.get());
        if (!stopped.remove(c)) {
            c.pause().stop();
        }
        c.destroy();
        if (caller != null) {
            ShadowActivity done = shadowOf(c.get());
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], done.getResultCode(), done.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stopped.remove(stack.get(stack.size() - 1));
            stack.get(stack.size() - 1).restart().start().resume();
            if (verbose) {
                System.out.println("<- back to " + top().getClass().getSimpleName());
            }
        }
    }

    /** The user comes back from the oldest outside screen with this result. */
    public void answer(int resultCode, Intent data) {
        Object[] caller = outside.remove(0);
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], resultCode, data);
        waitFor(10);
    }

    /** The dialog a screen shows: the DialogFragment under the tag "" (null when none). */
    public static android.support.v4.app.DialogFragment dialog(Activity activity) {
        return (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a field as a user does: focus first (the screens' watchers record the focused field only). */
    public static void type(Activity activity, int id, String text) {
        activity.findViewById(id).requestFocus();
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts a user sees in this view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A call to the backend from outside the app (another phone, the payment platform), answered as text. */
    public String post(String path, String... fields) throws java.io.IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.origin() + path).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Registers an account through the backend, as another session of the app would. */
    public void register(String logon, String password) throws java.io.IOException {
        post("/api/sms", "logon", logon, "type", "0");
        String hash = com.ellanex.vpn.utils.SystemUtils.getSHA256Str(logon + password);
        post("/api/logon", "method", "register", "logon", logon, "verify_code", server.smsCode(logon),
                "password", hash, "confirm_password", hash, "channel", "C04");
    }

    /** Registers, logs in through LoginActivity and waits for MainActivity's first answers. */
    public com.ellanex.vpn.activities.MainActivity signIn(String logon, String password) throws java.io.IOException {
        register(logon, password);
        Activity login = open(com.ellanex.vpn.activities.LoginActivity.class);
        type(login, R.id.activity_login_account_edt, logon);
        type(login, R.id.activity_login_password_edt, password);
        login.findViewById(R.id.activity_login_login_btn).performClick();
        if (!waitUntil(5000, () -> top() instanceof com.ellanex.vpn.activities.MainActivity)) {
            throw new AssertionError("not logged in");
        }
        waitFor(300);
        return top(com.ellanex.vpn.activities.MainActivity.class);
    }

    /** Points the app at another server that answers every request with this JSON. */
    public void answerAll(String json) throws java.io.IOException {
        other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] out = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        other.start();
        System.setProperty("vpn.server", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    public void shutdown() {
        if (other != null) {
            other.stop(0);
        }
        server.stop();
        System.clearProperty("vpn.server");
    }
}
