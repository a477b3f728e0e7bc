/*
 * Contract for setting up performance tracking on the application and timing named operations.
 */
package com.galdalor.cxpandroid.modules;

import android.app.Application;

public interface PerformanceTrackingModule {
    void setupPerformanceTracking(Application application);
    void startPerformanceEvent(String operation, String id);
    void endPerformanceEvent(String operation);
}
