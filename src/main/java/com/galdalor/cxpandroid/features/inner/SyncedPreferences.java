/*
 * Exposes one private SharedPreferences store to web pages as a JavaScript-callable key/value
 * feature. Reads go straight to the store. setItem and removeItem write with apply and then
 * publish a JSON event with action, key and value through CxpPubSub, so other widgets can react to
 * the change.
 */
package com.galdalor.cxpandroid.features.inner;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.galdalor.cxpandroid.core.pubsub.CxpPubSub;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.features.Feature;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value preferences shared by all widgets. Every instance reads and writes the same persistent
 * store, and each change is published as "SyncedPreferenceEvent" so open widgets can update.
 */
public class SyncedPreferences extends Feature {

    private static final String PREFERENCES_NAME = "SyncedPreferences";
    private static final String EVENT_NAME = "SyncedPreferenceEvent";
    private final String logTag = SyncedPreferences.class.getSimpleName();

    private final Context context;
    private final SharedPreferences preferences;

    public SyncedPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void initialize() {
        CxpLogger.debug(logTag, "Synced preferences loaded with " + preferences.getAll().size() + " items");
    }

    /**
     * Returns the stored value, or an empty string when the key is not set.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getItem(String key) {
        return preferences.getString(key, "");
    }

    public Map<String, String> getAllItems() {
        Map<String, String> items = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // String.valueOf turns any non-string value in the store into its text form.
            items.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return items;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setItem(String key, String value) {
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // getItem right after this returns the new value.
        preferences.edit().putString(key, value).apply();
        publishChange("set", key, value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void removeItem(String key) {
        preferences.edit().remove(key).apply();
        // org.json drops a key whose value is null, so the remove event carries only action and
        // key.
        publishChange("remove", key, null);
    }

    private void publishChange(String action, String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("key", key);
            data.put("value", value);
        } catch (JSONException e) {
            CxpLogger.error(logTag, "Error building the synced preference event");
        }
        // Publishing happens after the write, so a widget that reacts by calling getItem sees the
        // updated value.
        CxpPubSub.publishEvent(context, EVENT_NAME, data.toString(), PREFERENCES_NAME);
    }
}
