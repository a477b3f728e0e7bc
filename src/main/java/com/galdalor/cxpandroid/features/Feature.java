package com.galdalor.cxpandroid.features;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * Base of the native features exposed to the web pages. Each feature is seen from JavaScript under
 * its simple class name, and its results reach the page through the "FEATURE" broadcast, which
 * calls cxpFeatures.&lt;name&gt;.onSuccess or cxpFeatures.&lt;name&gt;.onError with the data.
 */
public class Feature {

    public Feature() {
    }

    /**
     * Sends a successful result to the pages that declare this feature.
     */
    public void onSuccess(Context context, JSONObject data) {
        sendResult(context, data, "onSuccess");
    }

    /**
     * Sends a failed result to the pages that declare this feature.
     */
    public void onError(Context context, JSONObject data) {
        sendResult(context, data, "onError");
    }

    /**
     * Hook for activity results started by a feature. Returns true when this feature handled it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void sendResult(Context context, JSONObject data, String callback) {
        String name = getClass().getSimpleName();
        Intent intent = new Intent("FEATURE");
        intent.putExtra("FEATURE_NAME", name);
        intent.putExtra("FEATURE_DATA", data.toString());
        intent.putExtra("FEATURE_CALLBACK", "cxpFeatures." + name + "." + callback);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
