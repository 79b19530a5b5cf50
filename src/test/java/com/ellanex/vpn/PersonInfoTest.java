/*
 * Robolectric tests of PersonInfoActivity, opened from the main screen's drawer. They cover
 * editing nickname, sex and birthday as the Phone server sees them, refusing a blank nickname or a
 * head change without storage permission, picking and cropping a head image, the camera permission
 * round trip, and logging out with and without an active VPN. setUp mounts emulated external
 * storage, points SystemUtils.ROOT_PATH into it and empties FileProvider's static root cache.
 * tearDown resets VpnStatus to not connected, so a tunnel started by one test cannot carry over.
 */
package com.ellanex.vpn;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellanex.vpn.activities.LogOutDisconnectVPN;
import com.ellanex.vpn.activities.LoginActivity;
import com.ellanex.vpn.activities.MainActivity;
import com.ellanex.vpn.activities.PersonInfoActivity;
import com.ellanex.vpn.corp.CropImageActivity;
import com.ellanex.vpn.utils.SystemUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private static final String LOGON = "18612345678";
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Crop output is written under ROOT_PATH, which the head image test lists afterwards.
        SystemUtils.ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EllanexVPN/";
        // FileProvider keeps its roots (an earlier test's storage folder) in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        VpnStatus.updateStateString("未连接", ConnectionStatus.NOT_CONNECTED, null);
        phone.shutdown();
    }

    /** Logs in and opens 个人资料 from the drawer. */
    private PersonInfoActivity openPersonInfo() throws Exception {
        // signIn returns the main screen; the person info item is clicked directly, without
        // opening the drawer.
        phone.signIn(LOGON, "abc123").findViewById(R.id.activity_main_personinfo).performClick();
        phone.waitFor(50);
        return phone.top(PersonInfoActivity.class);
    }

    /** The backend's queryLogonInfo answer for this session cookie. */
    private JsonObject logonInfo(String cookie) throws Exception {
        // Uses a separate OkHttp client and only the given cookie, so the answer shows what the
        // server holds, even for a cookie that has since been logged out.
        okhttp3.Request request = new okhttp3.Request.Builder().url(phone.server.origin() + "/api/logon")
                .header("Cookie", cookie).post(new okhttp3.FormBody.Builder().add("method", "queryLogonInfo").build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private Dialog dialog(Activity activity) {
        // Throws when no dialog fragment is shown, so callers wait before using it.
        return Phone.dialog(activity).getDialog();
    }

    /** Waits until the change is saved (the loading cover is gone again). */
    private void saved(Activity info) {
        assertTrue(phone.waitUntil(3000, () -> info.findViewById(R.id.activity_personinfo_loading).getVisibility() == View.GONE));
    }

    /** The system permission screen's answer for the camera. */
    private static Intent permissionAnswer(int result) {
        // Uses the platform's request-permissions result extras: one permission name paired with
        // one grant result.
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
    }

    @Test
    public void nicknameSexAndBirthdayReachTheServer() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        info.findViewById(R.id.activity_personinfo_nicknameitem).performClick();
        phone.waitFor(50);
        ((EditText) dialog(info).findViewById(R.id.message)).setText(" 小明 ");
        dialog(info).findViewById(R.id.yes).performClick();
        saved(info);
        info.findViewById(R.id.activity_personinfo_sexitem).performClick();
        phone.waitFor(50);
        // Choosing female is saved as sex 0, as the server's answer shows below.
        dialog(info).findViewById(R.id.female).performClick();
        saved(info);
        info.findViewById(R.id.activity_personinfo_birthdayitem).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 4 is saved as 05.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.waitFor(50); // the dialog's button answers through a message
        saved(info);

        JsonObject data = logonInfo(SharedPreferencesUtils.getString(phone.app, "cookie")).getAsJsonObject("data");
        assertEquals("小明", data.get("nickname").getAsString());
        assertEquals(0, data.get("sex").getAsInt());
        assertEquals("1990-05-07", data.get("birthday").getAsString());
        // MainActivity's static person info is updated too.
        assertEquals("小明", MainActivity.getPersonInfo().data.nickname);
    }

    @Test
    public void emptyNicknameAndMissingStoragePermissionAreRefused() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        info.findViewById(R.id.activity_personinfo_nicknameitem).performClick();
        phone.waitFor(50);
        ((EditText) dialog(info).findViewById(R.id.message)).setText("  ");
        dialog(info).findViewById(R.id.yes).performClick();
        phone.waitFor(50);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(LOGON, ((TextView) info.findViewById(R.id.activity_personinfo_nickname)).getText().toString());
        assertNull(logonInfo(SharedPreferencesUtils.getString(phone.app, "cookie")).getAsJsonObject("data").get("nickname"));

        // Without storage permission, the head item only shows a toast and opens no chooser
        // dialog.
        shadowOf(phone.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.activity_personinfo_headitem).performClick();
        phone.waitFor(50);
        assertEquals("缺乏读写文件权限,无法修改头像", ShadowToast.getTextOfLatestToast());
        assertNull(info.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headImagePickedCroppedAndUploaded() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        info.findViewById(R.id.activity_personinfo_headitem).performClick();
        phone.waitFor(50);
        dialog(info).findViewById(R.id.gallery).performClick();
        phone.waitFor(50);
        // Element 2 of each record in outside holds the started intent; the first record is the
        // gallery pick.
        Intent pick = (Intent) phone.outside.get(0)[2];
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 300 x 200 picture, left half red, right half blue.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 150; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(phone.app.getExternalFilesDir(null), "pick.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file as the picker's result, which leads on to CropImageActivity.
        phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        phone.waitFor(50);
        phone.top(CropImageActivity.class).findViewById(R.id.crop_done).performClick();
        assertTrue(phone.waitUntil(5000, () -> MainActivity.getPersonInfo().data.head_url != null));

        String headUrl = MainActivity.getPersonInfo().data.head_url;
        assertEquals(headUrl, logonInfo(SharedPreferencesUtils.getString(phone.app, "cookie")).getAsJsonObject("data").get("head_url").getAsString());
        File[] made = new File(SystemUtils.ROOT_PATH).listFiles();
        assertEquals(2, made.length); // the crop and its compressed copy
        Bitmap crop = BitmapFactory.decodeFile(made[0].getPath());
        // The 300 x 200 picture crops to its centred 200 x 200 square, source x 50 to 250. Red
        // ends at source x 150, which is crop x 100, so crop x 80 is red and x 120 is blue.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertTrue(Color.red(crop.getPixel(80, 100)) > 200); // the middle square: red up to x 100, then blue
        assertTrue(Color.blue(crop.getPixel(120, 100)) > 200);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraNeedsPermissionAndAnUnreadablePhotoFailsTheCrop() throws Exception {
        // The camera is denied from the start, so the camera button must ask for permission.
        shadowOf(phone.app).denyPermissions(Manifest.permission.CAMERA);
        PersonInfoActivity info = openPersonInfo();
        info.findViewById(R.id.activity_personinfo_headitem).performClick();
        phone.waitFor(50);
        dialog(info).findViewById(R.id.camera).performClick();
        phone.waitFor(50);
        // The camera permission is requested with request code 100.
        assertEquals(100, shadowOf(info).getLastRequestedPermission().requestCode);
        // A denied answer shows a refusal toast and starts no camera.
        phone.answer(Activity.RESULT_OK, permissionAnswer(PackageManager.PERMISSION_DENIED));
        assertEquals("拒绝权限申请", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.outside.isEmpty());

        info.findViewById(R.id.activity_personinfo_headitem).performClick();
        phone.waitFor(50);
        dialog(info).findViewById(R.id.camera).performClick();
        phone.waitFor(50);
        // The permission is granted before the GRANTED answer is delivered, so the camera intent
        // can start.
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
        phone.answer(Activity.RESULT_OK, permissionAnswer(PackageManager.PERMISSION_GRANTED));
        phone.waitFor(50);
        Intent camera = (Intent) phone.outside.get(0)[2];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes something that is no picture.
        try (OutputStream out = phone.app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // The camera's result carries no data, so the photo is read from the EXTRA_OUTPUT file.
        // That file does not decode, so the app shows a toast and stays on PersonInfoActivity.
        phone.answer(Activity.RESULT_OK, null);
        phone.waitFor(100);
        assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PersonInfoActivity);
    }

    @Test
    public void logOutOpensLoginAndClosesMain() throws Exception {
        PersonInfoActivity info = openPersonInfo();
        String cookie = SharedPreferencesUtils.getString(phone.app, "cookie");
        // Logout asks for confirmation first; yes ends the session.
        info.findViewById(R.id.activity_personinfo_btn).performClick();
        phone.waitFor(50);
        dialog(info).findViewById(R.id.yes).performClick();
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof LoginActivity));
        phone.waitFor(100);
        // Only LoginActivity remains: PersonInfoActivity and MainActivity are both closed.
        assertEquals(1, phone.stack.size());
        // The server now answers the old cookie with code 6008 instead of data, and isLogin is
        // removed locally.
        assertEquals(6008, logonInfo(cookie).get("code").getAsInt());
        assertNull(SharedPreferencesUtils.getString(phone.app, "isLogin"));
    }

    @Test
    public void logOutWithTheVpnConnectedDisconnectsFirst() throws Exception {
        // A profile named after app_name; the service below is given its UUID through
        // MainActivity.vpnProfile.
        ProfileManager.getInstance(phone.app).addProfile(new VpnProfile(phone.app.getString(R.string.app_name)));
        PersonInfoActivity info = openPersonInfo();
        // Starting OpenVPNService with that UUID makes VpnStatus report an active VPN, so logout
        // has to go through LogOutDisconnectVPN.
        phone.app.startService(new Intent(phone.app, OpenVPNService.class)
                .putExtra("de.blinkt.openvpn.profileUUID", MainActivity.vpnProfile.getUUIDString()));
        phone.waitFor(50);
        assertTrue(VpnStatus.isVPNActive());
        info.findViewById(R.id.activity_personinfo_btn).performClick();
        phone.waitFor(50);
        dialog(info).findViewById(R.id.yes).performClick();
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof LogOutDisconnectVPN));
        assertTrue(phone.waitUntil(3000, () -> !VpnStatus.isVPNActive()));
        // Once the tunnel is down, confirming LogOutDisconnectVPN's dialog leads to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof LoginActivity));
        phone.waitFor(100);
        assertEquals(1, phone.stack.size());

        // The VPN service answers the screen's bind only after 300 ms: the tunnel still stops.
        phone.app.startService(new Intent(phone.app, OpenVPNService.class)
                .putExtra("de.blinkt.openvpn.profileUUID", MainActivity.vpnProfile.getUUIDString()));
        phone.waitFor(50);
        assertTrue(VpnStatus.isVPNActive());
        // Making the bind action unbindable leaves the screen's own bind unanswered. After 300 ms,
        // the binder is delivered by hand through the private serviceConnection field.
        Intent bind = new Intent("de.blinkt.openvpn.START_SERVICE").setClass(phone.app, OpenVPNService.class);
        shadowOf(phone.app).declareActionUnbindable(bind.getAction());
        LogOutDisconnectVPN slow = phone.open(LogOutDisconnectVPN.class);
        phone.waitFor(300);
        Field connection = LogOutDisconnectVPN.class.getDeclaredField("serviceConnection");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(slow)).onServiceConnected(bind.getComponent(),
                Robolectric.buildService(OpenVPNService.class).create().get().onBind(bind));
        assertTrue(phone.waitUntil(3000, () -> !VpnStatus.isVPNActive()));
    }
}
