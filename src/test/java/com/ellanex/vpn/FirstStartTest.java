package com.ellanex.vpn;

import android.support.v4.view.ViewPager;

import com.ellanex.vpn.activities.BootPageActivity;
import com.ellanex.vpn.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.blinkt.openvpn.core.ProfileManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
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
        ViewPager pager = boot.findViewById(R.id.bootpage_vp);
        pager.setCurrentItem(1);
        boot.findViewById(R.id.activity_bootpage_btn).performClick();
        assertTrue(phone.waitUntil(5000, () -> phone.top() instanceof LoginActivity));
        assertNotNull(ProfileManager.getInstance(phone.app).getProfileByName(phone.app.getString(R.string.app_name)));
    }
}
