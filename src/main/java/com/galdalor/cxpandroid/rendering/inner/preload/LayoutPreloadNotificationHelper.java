/*
 * Counts a layout's preload down by child: each cxp.item.loaded broadcast names a child id in its
 * EVENT_DATA JSON, that id is dropped from childrenIds, and an empty list reports SUCCESS through
 * the base class.
 */
package com.galdalor.cxpandroid.rendering.inner.preload;

import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.core.utils.CxpLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for keeping track of preloaded layouts
 */
public class LayoutPreloadNotificationHelper extends PreloadNotificationHelper {

    private final String logTag = LayoutPreloadNotificationHelper.class.getSimpleName();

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
            e.printStackTrace();
            CxpLogger.error(logTag, "Error parsing message from widget " + itemId + " from " + eventName);
        }

        // List.remove drops only the first match, so a child id listed twice needs two events;
        // unknown ids leave the list unchanged, and a layout with no children finishes on the
        // first event of this type.
        childrenIds.remove(receivedId);

        if (childrenIds.size() == 0) {
            sendPreloadNotificationDone();
        }
    }
}
