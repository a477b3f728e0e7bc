/*
 * Waits for every child of a page to report SUCCESS on the item.loaded action, the same action and
 * id and status extras that composeIntent in the base class emits, so the child helpers' results
 * drive this one.
 */
package com.galdalor.cxpandroid.rendering.inner.preload;

import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.rendering.PreloadState;

/**
 * Helper class for keeping track of preloaded pages
 */
public class PagePreloadNotificationHelper extends PreloadNotificationHelper {

    @Override
    public String getNotificationType() {
        return "item.loaded";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String receivedId = intent.getExtras().getString("id");
        PreloadState status = (PreloadState) intent.getExtras().get("status");

        if (childrenIds.contains(receivedId)) {
            // A child reporting TIMEOUT stays in childrenIds, so the page then finishes only
            // through its own timeout.
            if (status.equals(PreloadState.SUCCESS)) {
                childrenIds.remove(receivedId);

                if (childrenIds.size() == 0) {
                    sendPreloadNotificationDone();
                    localBroadcastManager.unregisterReceiver(this);
                }
            }
        }
    }
}
