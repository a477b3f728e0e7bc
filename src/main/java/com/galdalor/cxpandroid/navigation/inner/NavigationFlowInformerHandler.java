/*
 * Receives navigation broadcasts that carry origin and target extras and resolves the target
 * against the current model's sitemap. The result is a NavigationEvent passed to the listener
 * registered on Cxp. Resolution goes through each sitemap item's children depth-first and stops at
 * the first child whose item ref or href equals the target. The event then carries that child's
 * item ref.
 */
package com.galdalor.cxpandroid.navigation.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.listeners.NavigationEventListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.inner.items.CxpApp;
import com.galdalor.cxpandroid.model.inner.items.CxpLinkedSitemapChildItem;
import com.galdalor.cxpandroid.model.inner.items.CxpSiteMapItem;
import com.galdalor.cxpandroid.model.inner.items.CxpSiteMapItemChild;
import com.galdalor.cxpandroid.navigation.NavigationEvent;

import java.util.List;

/**
 * Resolves "CXP_NAVIGATION" requests, from Cxp.postNavigationRequest and from web views, against
 * the current model's sitemap and hands the result to the registered navigation listener.
 */
public class NavigationFlowInformerHandler extends BroadcastReceiver {

    private final String logTag = NavigationFlowInformerHandler.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String origin = intent.getStringExtra(Cxp.NAV_ORIGIN_RESOURCE);
        String target = intent.getStringExtra(Cxp.NAV_TARGET_RESOURCE);

        Cxp cxp = Cxp.getInstance();
        NavigationEventListener listener = cxp.getNavigationEventListener();
        // Without a listener the request is dropped before it is resolved; it is not kept for a
        // later listener.
        if (listener == null) {
            CxpLogger.warning(logTag, "No navigation listener registered, request from " + origin + " to " + target + " dropped");
            return;
        }

        // A null model, or one that is not a CxpApp, skips the sitemap search, so every target
        // resolves as EXTERNAL.
        NavigationEvent event = resolve(cxp.getCurrentModel(), target);
        CxpLogger.info(logTag, "Navigation from " + origin + " to " + target + " resolved as " + event.getRelationship());
        listener.onNavigationEvent(event);
    }

    /**
     * A sitemap entry whose item ref or href is the target gives ROOT (top level) or CHILD (deeper)
     * with its item ref; anything else is EXTERNAL with the target as given.
     */
    private NavigationEvent resolve(Model model, String target) {
        if (model instanceof CxpApp && ((CxpApp) model).getSitemap() != null) {
            for (CxpSiteMapItem sitemapItem : ((CxpApp) model).getSitemap()) {
                // Passing a null parent marks the sitemap item's direct children as top level.
                CxpLinkedSitemapChildItem linkedItem = find(sitemapItem.getChildren(), null, target);
                if (linkedItem != null) {
                    // A match found by href still reports the child's item ref. A target of
                    // "/accounts" that matches a child's href therefore produces an event for that
                    // child's page id.
                    return new NavigationEvent(linkedItem.getItemRef(),
                            linkedItem.isRoot() ? NavigationEvent.Relationship.ROOT : NavigationEvent.Relationship.CHILD);
                }
            }
        }
        return new NavigationEvent(target, NavigationEvent.Relationship.EXTERNAL);
    }

    private CxpLinkedSitemapChildItem find(List<CxpSiteMapItemChild> children, CxpSiteMapItemChild parent, String target) {
        for (CxpSiteMapItemChild child : children) {
            // Item ref and href are both compared, so a target given in either form finds the same
            // child.
            if (target.equals(child.getItemRef()) || target.equals(child.getHref())) {
                CxpLinkedSitemapChildItem linkedItem = new CxpLinkedSitemapChildItem(child);
                // Root means the child sits directly under a sitemap item. For sitemap item S with
                // child A and grandchild B, a match on A gives ROOT and a match on B gives CHILD.
                linkedItem.setRoot(parent == null);
                return linkedItem;
            }

            // The subtree is searched before the next sibling, so a match deep under an earlier
            // child wins over a later sibling that matches directly.
            CxpLinkedSitemapChildItem found = find(child.getChildren(), child, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
