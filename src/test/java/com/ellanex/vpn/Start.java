package com.ellanex.vpn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not one of the tests): starts the backend stand-in, points the app at it, starts the
 * manifest's LAUNCHER activity as a phone's launcher would, runs the main looper and prints each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone(true);
        phone.verbose();
        System.out.println("server stand-in: " + phone.server.origin());
        phone.launch();
        phone.waitFor(Long.getLong("start.seconds", 5) * 1000);
        phone.shutdown();
    }
}
