/*
 * A process-wide singleton that logs memory figures once, at the first init call: the memory
 * class, the heap in use against the maximum, and the device's available memory. getInstance and
 * init are synchronized, so concurrent callers share one instance and log only once.
 */
package com.galdalor.cxpandroid.core.metrics;

import android.app.ActivityManager;
import android.content.Context;

import com.galdalor.cxpandroid.core.utils.CxpLogger;

/**
 * Debug-mode metrics: logs the memory the app may use and uses, once, when started.
 */
public class CxpMetricsRunner {

    private static CxpMetricsRunner instance;
    private final String logTag = CxpMetricsRunner.class.getSimpleName();
    private final Context context;
    private boolean initialized;

    private CxpMetricsRunner(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CxpMetricsRunner getInstance(Context context) {
        if (instance == null) {
            instance = new CxpMetricsRunner(context);
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Runtime runtime = Runtime.getRuntime();
        // The values are in bytes, divided down to KB; for example, 20 MB total minus 5 MB free
        // gives 15360 KB.
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        CxpLogger.debug(logTag, "Memory class: " + activityManager.getMemoryClass() + " MB, heap used: "
                + usedKb + " KB of " + runtime.maxMemory() / 1024 + " KB, device available: "
                + memoryInfo.availMem / 1024 + " KB" + (memoryInfo.lowMemory ? " (low)" : ""));
    }
}
