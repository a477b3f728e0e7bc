// Stand-in for Google Analytics' hit builders (not served), under the names the app calls: a events, b exceptions, d_2 screen views.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {

    /**
     * Event hit: category, action and label.
     */
    public static class a {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a() {
            hit.put("hitType", "event");
        }

        public a a(String category) {
            hit.put("category", category);
            return this;
        }

        public a b(String action) {
            hit.put("action", action);
            return this;
        }

        public a c(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }

    /**
     * Exception hit: description and whether it was fatal.
     */
    public static class b {
        private final Map<String, String> hit = new HashMap<String, String>();

        public b() {
            hit.put("hitType", "exception");
        }

        public b a(String description) {
            hit.put("description", description);
            return this;
        }

        public b a(boolean fatal) {
            hit.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }

    /**
     * Screen view hit; the tracker adds its screen name.
     */
    public static class d_2 {
        private final Map<String, String> hit = new HashMap<String, String>();

        public d_2() {
            hit.put("hitType", "screenview");
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
