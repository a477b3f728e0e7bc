package com.galdalor.cxpandroid.rendering.inner;

import android.content.BroadcastReceiver;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One pubsub subscription of a web child: the receiver registered for the event and how many
 * times the page subscribed to it. The first subscription creates it, so the count starts at 1.
 */
public class CxpPubSubEvent {

    private final BroadcastReceiver receiver;
    // subscribe and unsubscribe arrive on the JavaScript bridge thread
    private final AtomicInteger eventCount = new AtomicInteger(1);

    public CxpPubSubEvent(String eventName, BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public int getEventCount() {
        return eventCount.get();
    }

    public void incrementEventCount() {
        eventCount.incrementAndGet();
    }

    public void decrementEventCount() {
        eventCount.decrementAndGet();
    }
}
