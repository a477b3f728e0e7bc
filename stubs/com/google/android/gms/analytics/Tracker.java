// Stand-in for Google Analytics' Tracker (not served): keeps the screen name and logs each hit with android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /**
     * Sets the screen name that later hits carry.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sends a hit built by one of the builders in HitBuilders.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        if (screenName != null) {
            sent.put("screenName", screenName);
        }
        Log.i(GoogleAnalytics.TAG, "tracker " + configResId + " hit " + sent);
    }
}
