// Stand-in for the analytics agent (com.stats.agent.StatsAgent): logs each page and its time on screen.
package com.stats.agent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {
    private static final Map<String, Long> shownSince = new HashMap<>();

    public static void onResume(Context context) {
        String page = context.getClass().getName();
        shownSince.put(page, SystemClock.elapsedRealtime());
        Log.i("StatsAgent", "page " + page + " shown");
    }

    public static void onPause(Context context) {
        String page = context.getClass().getName();
        long shown = SystemClock.elapsedRealtime() - shownSince.remove(page);
        Log.i("StatsAgent", "page " + page + " left after " + shown + " ms");
    }
}
