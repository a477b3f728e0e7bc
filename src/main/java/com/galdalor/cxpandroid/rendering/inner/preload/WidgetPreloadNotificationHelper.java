/*
 * Treats a widget as preloaded when a single cxp.item.loaded broadcast names the widget's own id
 * in its EVENT_DATA JSON; children are not awaited, and a matching event hands off to
 * sendPreloadNotificationDone for the SUCCESS broadcast.
 */
package com.galdalor.cxpandroid.rendering.inner.preload;

import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.core.utils.CxpLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for keeping track of preloaded widgets
 */
public class WidgetPreloadNotificationHelper extends PreloadNotificationHelper {

    private final String logTag = WidgetPreloadNotificationHelper.class.getSimpleName();

    @Override
    public String getNotificationType() {
        return "cxp.item.loaded";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventName = intent.getExtras().getString("EVENT_NAME");
        String data = intent.getExtras().getString("EVENT_DATA");

        String receivedId = "";

        try {
            JSONObject eventData = new JSONObject(data);
            receivedId = eventData.getString("id");
        } catch (JSONException e) {
            // A parse failure is logged and leaves receivedId at its initial value rather than
            // stopping the receiver.
            e.printStackTrace();
            CxpLogger.error(logTag, "Error parsing message from widget " + itemId + " from " + eventName);
        }

        if (receivedId.equals(itemId)) {
            sendPreloadNotificationDone();
        }
    }
}
