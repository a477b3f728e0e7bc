/*
 * Contract for registering native features, removing them and handing activity results to them;
 * onFeatureResult returns whether one was handled.
 */
package com.galdalor.cxpandroid.modules;

import android.content.Intent;

import com.galdalor.cxpandroid.features.Feature;

public interface FeaturesModule {
    void registerFeature(Feature feature);
    boolean onFeatureResult(int requestCode, int resultCode, Intent data);
    void unregisterFeature(Feature feature);
}
