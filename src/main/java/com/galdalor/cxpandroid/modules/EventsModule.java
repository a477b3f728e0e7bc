/*
 * Contract for publishing named events with JSON data and for adding or removing broadcast
 * receivers that observe them.
 */
package com.galdalor.cxpandroid.modules;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

public interface EventsModule {
    void registerObserver(String eventName, BroadcastReceiver broadcastReceiver);
    void unregisterObserver(BroadcastReceiver broadcastReceiver);
    void publishEvent(String eventName, JSONObject eventData);
}
