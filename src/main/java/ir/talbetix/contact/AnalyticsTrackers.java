/*
 * Keeps one process-wide AnalyticsTrackers, created by initialize and returned by getInstance.
 * getTracker builds a Google Analytics tracker for each target the first time it is asked for,
 * using the app_tracker XML config, and caches it in a map. Later calls for the same target return
 * that same Tracker.
 */
package ir.talbetix.contact;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ir.talbetix.bam.nativeweb.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics.
 */
public final class AnalyticsTrackers {

        public enum TrackerTarget {
            /**
             * App target tracker.
             */
            APP,
        }

        /**
         * Set only once, by initialize. Both static methods synchronize on the class, so the null
         * check and the assignment cannot interleave between threads.
         */
        private static AnalyticsTrackers instance;
        private final Context appContext;
        private final Map<TrackerTarget, Tracker> trackers;

        /**
         * Must be called exactly once; a second call throws. getInstance throws until this has
         * run.
         */
        public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

        public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

        private AnalyticsTrackers(Context context) {
        trackers = new HashMap<TrackerTarget, Tracker>();
        // Only the application context is kept, so the singleton does not hold on to whatever
        // Activity or other context the caller passed in.
        appContext = context.getApplicationContext();
    }

        /**
         * Synchronized on the instance so two first calls for the same target cannot both create a
         * tracker. The default branch throws for any target that is added to the enum but not to
         * the switch.
         */
        public synchronized Tracker getTracker(TrackerTarget trackerId) {
        if (!trackers.containsKey(trackerId)) {

            Tracker t;
            switch (trackerId) {
                case APP:
                    t = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + trackerId);
            }
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }


}
