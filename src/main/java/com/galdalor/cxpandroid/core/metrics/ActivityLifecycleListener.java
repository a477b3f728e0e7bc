/*
 * Notes the elapsed-realtime clock when an activity is created and, at its next resume, logs the
 * difference and drops the entry. Creation is recorded only after start, so activities created
 * earlier are never timed. Callbacks arrive only once the listener is registered with the
 * application.
 */
package com.galdalor.cxpandroid.core.metrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.galdalor.cxpandroid.core.utils.CxpLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long each activity takes from creation until it is first resumed. Nothing is
 * measured before start is called.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final String logTag = ActivityLifecycleListener.class.getSimpleName();
    private final Application application;
    /**
     * Keyed by activity instance and cleared at the first resume, so only the first resume after
     * creation is timed.
     */
    private final Map<Activity, Long> creationTimes = new HashMap<>();
    private boolean started;

    public ActivityLifecycleListener(Application application) {
        this.application = application;
    }

    public void start() {
        started = true;
        CxpLogger.info(logTag, "Tracking activity start times of " + application.getPackageName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (started) {
            // elapsedRealtime does not move when the wall clock is changed, so durations stay
            // correct.
            creationTimes.put(activity, SystemClock.elapsedRealtime());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // remove makes this one-shot, because later resumes find null. For example, created at
        // 1000 and resumed at 1350 logs "shown in 350 ms".
        Long createdAt = creationTimes.remove(activity);
        if (createdAt != null) {
            CxpLogger.info(logTag, "Performance: " + activity.getClass().getSimpleName() + " shown in "
                    + (SystemClock.elapsedRealtime() - createdAt) + " ms");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops entries of activities destroyed before they were ever resumed.
        creationTimes.remove(activity);
    }
}
