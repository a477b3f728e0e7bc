// Stand-in for Google Analytics (not served): one instance per process, makes trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A tracker for the given configuration resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    /**
     * Dispatches queued hits. Hits are logged when sent, so nothing is queued.
     */
    public void dispatchLocalHits() {
        Log.d(TAG, "dispatch");
    }
}
