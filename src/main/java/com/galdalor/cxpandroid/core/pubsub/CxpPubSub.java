package com.galdalor.cxpandroid.core.pubsub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Class that publish events using Local Broadcast Manager.
 */
public class CxpPubSub {

    /**
     * Method that publish the event
     *
     * @param context   -   Context of the app.
     * @param eventName -   Name of the event.
     * @param data      -   Data associated with the event.
     * @param origin    -   Origin that the event was published.
     */
    public static void publishEvent(Context context, String eventName, String data, String origin) {
        // The broadcast stays inside this app.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The action is the event name, so only observers registered for this exact eventName
        // receive it. Readers find the payload under the EVENT_NAME, EVENT_DATA and EVENT_ORIGIN
        // extras.
        Intent intent = new Intent(eventName);
        intent.putExtra("EVENT_NAME", eventName);
        intent.putExtra("EVENT_DATA", data);
        intent.putExtra("EVENT_ORIGIN", origin);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Method that registry a listener that will be notified if the specific event is published
     *
     * @param context       -   Context of the app.
     * @param eventName     -   Name of the desired event.
     * @param observer - Listener that will be invoked when an event is published.
     */
    public static void registerObserver(Context context, String eventName, BroadcastReceiver observer) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Matches on the action only, which is the eventName used by publishEvent.
        IntentFilter intentFilter = new IntentFilter(eventName);
        localBroadcastManager.registerReceiver(observer, intentFilter);
    }

    /**
     * Method that unregistry a listener that will be notified if the specific event is published
     *
     * @param context       -   Context of the app.
     * @param observer - Listener that will be unregistry.
     */
    public static void unregisterObserver(Context context, BroadcastReceiver observer) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Removes the receiver from every event it was registered for, not just one.
        localBroadcastManager.unregisterReceiver(observer);
    }

}
