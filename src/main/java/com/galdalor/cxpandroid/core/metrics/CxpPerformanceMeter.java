package com.galdalor.cxpandroid.core.metrics;

import android.content.Context;
import android.os.SystemClock;

import com.galdalor.cxpandroid.core.utils.CxpLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Times named operations and logs how long each took. An operation may be started with an id;
 * stopping it by name alone ends it too.
 */
public class CxpPerformanceMeter {

    private final String logTag = CxpPerformanceMeter.class.getSimpleName();
    private final List<Event> events = new ArrayList<>();

    public CxpPerformanceMeter(Context context) {
    }

    public void startEvent(String operation) {
        start(operation, null);
    }

    public void startEvent(String operation, String id) {
        start(operation, id);
    }

    /**
     * Ends the event started under this name without an id, or else the oldest one started
     * with an id.
     */
    public void stopEvent(String operation) {
        long now = SystemClock.elapsedRealtime();
        Event found = null;
        synchronized (events) {
            for (Event event : events) {
                if (event.operation.equals(operation) && (found == null || event.id == null)) {
                    found = event;
                    if (event.id == null) {
                        break;
                    }
                }
            }
            if (found != null) {
                events.remove(found);
            }
        }
        if (found == null) {
            CxpLogger.warning(logTag, "Performance event not started: " + operation);
            return;
        }
        String name = found.id == null ? operation : operation + " (" + found.id + ")";
        CxpLogger.info(logTag, "Performance: " + name + " took " + (now - found.startTime) + " ms");
    }

    private void start(String operation, String id) {
        synchronized (events) {
            events.add(new Event(operation, id, SystemClock.elapsedRealtime()));
        }
    }

    private static class Event {
        private final String operation;
        private final String id;
        private final long startTime;

        Event(String operation, String id, long startTime) {
            this.operation = operation;
            this.id = id;
            this.startTime = startTime;
        }
    }
}
