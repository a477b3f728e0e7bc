/*
 * Base broadcast receiver that waits for an item's preload and announces the result on the local
 * item.loaded action. initialize fixes the item and child ids, registers for the subclass's action
 * and arms a timeout; a subclass's onReceive then calls sendPreloadNotificationDone. Whichever of
 * that call or the timeout task gets in first sends the single SUCCESS or TIMEOUT broadcast and
 * unregisters.
 */
package com.galdalor.cxpandroid.rendering.inner.preload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.rendering.PreloadState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract class for keeping track of preloaded items and notifying renderer
 */
public abstract class PreloadNotificationHelper extends BroadcastReceiver {

    private final String logTag = PreloadNotificationHelper.class.getSimpleName();

    protected String itemId;
    /**
     * Mutable copy of the children's ids that subclasses shrink as children report in.
     */
    protected List<String> childrenIds;
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Must run before any broadcast can arrive, since onReceive and the timeout read itemId,
     * childrenIds and localBroadcastManager set here.
     */
    public void initialize(Context context, Renderable myRenderable, boolean fromCache){
        this.itemId = myRenderable.getId();
        this.childrenIds = getChildrenIds(myRenderable);
        localBroadcastManager = getBroadcastManager(context);
        localBroadcastManager.registerReceiver(this, new IntentFilter(getNotificationType()));
        startTimer(fromCache);
    }

    public abstract String getNotificationType();

    /**
     * The timer is cancelled first so a later TIMEOUT is not scheduled after SUCCESS was reported;
     * a timeout task that has already started reports TIMEOUT alone.
     */
    protected void sendPreloadNotificationDone(){
        timeoutTimer.cancel();
        if (!timeoutTask.cancel()) {
            return;
        }
        Intent loadedIntent = composeIntent(PreloadState.SUCCESS);
        sendAndUnregisterBroadcast(loadedIntent);
    }

    protected void startTimer(boolean fromCache) {
        timeoutTimer = new Timer("timeout", true);
        // The delay is 2000 ms for an item from cache and 20000 ms otherwise; the Timer thread is
        // a daemon, so it does not keep the process alive.
        timeoutTimer.schedule(timeoutTask = new TimeoutTask(), fromCache ? 2000 : 20*1000);
    }

    private void sendAndUnregisterBroadcast(Intent loadedIntent) {
        localBroadcastManager.sendBroadcast(loadedIntent);
        localBroadcastManager.unregisterReceiver(this);
    }

    protected Intent composeIntent(PreloadState status){
        // Always uses the item.loaded action with id and status extras, which is what
        // PagePreloadNotificationHelper listens for and reads.
        Intent loadedIntent = new Intent("item.loaded");
        loadedIntent.putExtra("id", itemId);
        loadedIntent.putExtra("status", status);
        return loadedIntent;
    }

    protected LocalBroadcastManager getBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    protected List<String> getChildrenIds(Renderable myRenderable) {
        List<String> retVal = new ArrayList<>();
        // Ids keep the children's order and duplicates; later removals do not touch the
        // Renderable.
        for (Renderable item : myRenderable.getChildren()) {
            retVal.add(item.getId());
        }
        return retVal;
    }

    /**
     * Preload timeout timer task
     */
    private class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread, not the main thread, so the broadcast and unregister
            // happen from there.
            CxpLogger.warning(logTag, "Preload timeout, giving up waiting for "+itemId+" loaded message. Check your widget implementation");

            Intent timeoutIntent = composeIntent(PreloadState.TIMEOUT);
            sendAndUnregisterBroadcast(timeoutIntent);
        }
    }
}
