/*
 * Robolectric tests of the app's first and later starts. Each test walks the boot pages or the
 * splash screen until LoginActivity is on top, then checks that ProfileManager holds a VPN profile
 * named after the app_name string. The second test also reads that profile back from its file, to
 * show it was written to disk after the import finished.
 */
package com.ellanex.vpn;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ellanex.vpn.activities.BootPageActivity;
import com.ellanex.vpn.activities.LoginActivity;
import com.ellanex.vpn.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Created before each test and shut down in tearDown, so every test starts with its own
        // Phone.
        phone = new Phone(true);
    }

    @After
    public void tearDown() {
        phone.shutdown();
    }

    @Test
    public void guidePagesThenProfileImportThenLogin() {
        phone.launch();
        phone.waitFor(100);
        BootPageActivity boot = phone.top(BootPageActivity.class);
        // The screen's content sits below the status bar.
        assertTrue(((ViewGroup) boot.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
        ViewPager pager = boot.findViewById(R.id.bootpage_vp);
        // Moves to the second guide page before the button is clicked; the test expects this
        // button to lead on to LoginActivity.
        pager.setCurrentItem(1);
        boot.findViewById(R.id.activity_bootpage_btn).performClick();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof LoginActivity));
        // The profile is looked up by the app_name string, so renaming that resource changes which
        // profile is found here.
        assertNotNull(ProfileManager.getInstance(phone.app).getProfileByName(phone.app.getString(R.string.app_name)));
    }

    @Test
    public void laterStartSavesTheProfileOnceItsImportIsDone() throws Exception {
        // With used_to_login set, the splash screen is expected to skip the guide pages.
        SharedPreferencesUtils.putBoolean(phone.app, "used_to_login", true);
        // The main thread is busy: the splash's 1.5 s pass before the import's answer gets its turn.
        Robolectric.buildActivity(SplashActivity.class).create();
        // 1700 ms is the splash's 1500 ms delay plus 200 ms of slack.
        Thread.sleep(1700);
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof LoginActivity));
        String uuid = ProfileManager.getInstance(phone.app).getProfileByName(phone.app.getString(R.string.app_name)).getUUIDString();
        // The file name is the profile's UUID plus .vp, in the app's files directory. Reading it
        // back as a serialized VpnProfile shows the profile reached disk, not just the in-memory
        // list.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(phone.app.getFilesDir(), uuid + ".vp")))) {
            assertEquals(phone.app.getString(R.string.app_name), ((VpnProfile) in.readObject()).mName);
        }
    }
}
