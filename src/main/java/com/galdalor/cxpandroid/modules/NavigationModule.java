/*
 * Contract for posting navigation requests from an origin to a target resource and for setting a
 * single event listener.
 */
package com.galdalor.cxpandroid.modules;

import com.galdalor.cxpandroid.listeners.NavigationEventListener;

public interface NavigationModule {
    void postNavigationRequest(String originResource, String targetResource);
    void registerNavigationEventListener(NavigationEventListener listener);
    void unregisterNavigationEventListener();
}
