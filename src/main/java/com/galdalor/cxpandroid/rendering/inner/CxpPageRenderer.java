/*
 * Lays out a page item as a vertical stack of its children, each in its own wrap-content
 * FrameLayout driven by a separate CxpRenderer. start empties both the given container and this
 * view, adds this view to the container so it fills it, then creates and starts one child renderer
 * per child in the item's order. The started child renderers are kept in a list so pause, resume
 * and destroy reach each of them. startWithPreload and preload also fetch a notification helper
 * chosen by the item's type and initialize it. destroy, which clean also runs, detaches this view
 * from the container it was started in.
 */
package com.galdalor.cxpandroid.rendering.inner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.rendering.CxpRenderer;
import com.galdalor.cxpandroid.rendering.inner.preload.PreloadHelperFactory;
import com.galdalor.cxpandroid.rendering.inner.preload.PreloadNotificationHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a page: each child goes into its own FrameLayout, stacked in this view, so a web child
 * finds the page renderer as the parent of its container and sizes itself to its content.
 */
public class CxpPageRenderer extends CxpChildRenderer {

    /**
     * Container from the latest start; null before start and after destroy, so a second destroy
     * touches no container.
     */
    private ViewGroup insertPoint;
    /**
     * Renderers of the children shown now, in the item's child order; pause, resume and destroy
     * walk this list.
     */
    private List<CxpRenderer> childRenderers = new ArrayList<>();
    private PreloadNotificationHelper preloadNotificationHelper;

    public CxpPageRenderer(Context context) {
        super(context);
        // Vertical, so the child containers stack top to bottom.
        setOrientation(VERTICAL);
    }

    @Override
    public void start(Renderable item, ViewGroup container) {
        insertPoint = container;
        // The container and this view are emptied and the list cleared, so a repeated start shows
        // only the new item's children.
        insertPoint.removeAllViews();
        removeAllViews();
        childRenderers.clear();

        insertPoint.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (Renderable child : item.getChildren()) {
            FrameLayout childContainer = new FrameLayout(getContext());
            // Full width but wrap-content height, so each child takes the height of its content.
            addView(childContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            CxpRenderer childRenderer = new CxpRenderer(getContext());
            childRenderer.start(child, childContainer);
            childRenderers.add(childRenderer);
        }
    }

    @Override
    public void startWithPreload(Renderable item, ViewGroup container) {
        start(item, container);
        // fromCache is false here, as in preload.
        startPreloadNotifications(item, false);
    }

    /**
     * Each child is preloaded and kept by CxpRenderer, so a later load shows it without reloading.
     */
    @Override
    public void preload(Renderable item) {
        for (Renderable child : item.getChildren()) {
            // Started with a null container, so no view is attached for it here.
            new CxpRenderer(getContext()).start(child, null);
        }
        startPreloadNotifications(item, false);
    }

    @Override
    public void load(Renderable item, ViewGroup container) {
        // Unlike startWithPreload, load sends no preload notifications.
        start(item, container);
    }

    @Override
    public void startPreloadNotifications(Renderable item, boolean fromCache) {
        // Each call replaces the previous helper in the field.
        preloadNotificationHelper = PreloadHelperFactory.getHelper(item.getType());
        preloadNotificationHelper.initialize(getContext(), item, fromCache);
    }

    @Override
    public void pause() {
        for (CxpRenderer childRenderer : childRenderers) {
            childRenderer.pause();
        }
    }

    @Override
    public void resume() {
        for (CxpRenderer childRenderer : childRenderers) {
            childRenderer.resume();
        }
    }

    @Override
    public void destroy() {
        for (CxpRenderer childRenderer : childRenderers) {
            childRenderer.destroy();
        }
        // After clearing, a later pause or resume reaches no child.
        childRenderers.clear();
        removeAllViews();

        if (insertPoint != null) {
            insertPoint.removeView(this);
        }
        insertPoint = null;
    }

    @Override
    public void clean() {
        destroy();
    }

    @Override
    public int getRendererWidth() {
        return getWidth();
    }

    @Override
    public int getRendererHeight() {
        return getHeight();
    }

    @Override
    public void moveTo(int position) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void scaleTo(int width, int height) {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Nothing of its own to deliver to: each child receives the events it subscribed to.
     */
    @Override
    public void dispatchEvent(String eventName, JSONObject data) {

    }
}
