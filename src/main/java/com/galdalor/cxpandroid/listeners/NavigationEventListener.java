package com.galdalor.cxpandroid.listeners;

import com.galdalor.cxpandroid.navigation.NavigationEvent;

/**
 * Receives the navigation events resolved by the library.
 */
public interface NavigationEventListener {
    void onNavigationEvent(NavigationEvent navigationEvent);
}
