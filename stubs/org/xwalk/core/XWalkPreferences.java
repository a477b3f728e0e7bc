// Stand-in for Crosswalk's XWalkPreferences (Crosswalk is not served): a process-wide map of boolean settings.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String REMOTE_DEBUGGING = "remote-debugging";

    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    /**
     * The value last set for the key, false if never set.
     */
    public static synchronized boolean getBooleanValue(String key) {
        Boolean value = values.get(key);
        return value != null && value;
    }

    public static synchronized void setValue(String key, boolean value) {
        values.put(key, value);
    }
}
