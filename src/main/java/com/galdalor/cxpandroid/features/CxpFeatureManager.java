package com.galdalor.cxpandroid.features;

import android.content.Intent;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the native features, keyed by their simple class name, which is also the name the
 * pages see them under.
 */
public class CxpFeatureManager {

    private static final Map<String, Feature> features = new LinkedHashMap<>();

    private CxpFeatureManager() {}

    public static synchronized void register(Feature feature) {
        features.put(feature.getClass().getSimpleName(), feature);
    }

    public static synchronized void unregister(Feature feature) {
        features.remove(feature.getClass().getSimpleName());
    }

    /**
     * Returns the registered instance of that class, or null when none is registered.
     */
    public static synchronized <T extends Feature> T get(Class<T> featureClass) {
        Feature feature = features.get(featureClass.getSimpleName());
        return featureClass.isInstance(feature) ? featureClass.cast(feature) : null;
    }

    /**
     * A copy of the registry, so callers can iterate it while features change.
     */
    public static synchronized Map<String, Feature> getRegisteredFeatures() {
        return new LinkedHashMap<>(features);
    }

    /**
     * The registered feature names as a JavaScript array literal, e.g. ["SyncedPreferences"].
     */
    public static synchronized String export() {
        return new JSONArray(features.keySet()).toString();
    }

    /**
     * Hands an activity result to each registered feature until one handles it.
     */
    public static boolean onFeatureResult(int requestCode, int resultCode, Intent data) {
        for (Feature feature : getRegisteredFeatures().values()) {
            if (feature.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
