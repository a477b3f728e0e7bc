/*
 * Contract for adding and removing broadcast receivers that observe preloading, both as a whole
 * and for each item.
 */
package com.galdalor.cxpandroid.modules;

import android.content.BroadcastReceiver;

public interface PreloadObserverModule {
    void registerPreloadGlobalObserver(BroadcastReceiver receiver);
    void unregisterPreloadGlobalObserver(BroadcastReceiver receiver);
    void registerPreloadItemObserver(BroadcastReceiver receiver);
    void unregisterPreloadItemObserver(BroadcastReceiver receiver);
}
