/*
 * Placeholder child renderer for native layouts: start, pause, resume, destroy, moveTo and scaleTo
 * throw UnsupportedOperationException, while clean, dispatchEvent and the preload and load hooks
 * return without effect. A caller that reaches start gets the exception, whereas the preload path
 * completes silently.
 */
package com.galdalor.cxpandroid.rendering.inner.android;

import android.content.Context;
import android.view.ViewGroup;

import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.rendering.inner.CxpChildRenderer;

import org.json.JSONObject;

/**
 * CxpRenderer for rendering native layouts.
 * TODO it is not fully implemented
 */
public class CxpNativeLayoutRenderer extends CxpChildRenderer {


    public CxpNativeLayoutRenderer(Context context) {
        // Only hands the Context to CxpChildRenderer; no state of its own is kept.
        super(context);
    }

    @Override
    public void start(Renderable myRenderable, ViewGroup container) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void pause() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void resume() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void destroy() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void clean() {

    }

    @Override
    public int getRendererWidth() {
        // Width and height both report 0, since no view is created.
        return 0;
    }

    @Override
    public int getRendererHeight() {
        return 0;
    }

    @Override
    public void moveTo(int newPosition) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void scaleTo(int width, int height) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject eventData) {

    }

    @Override
    public void preload(Renderable renderable) {

    }

    @Override
    public void load(Renderable renderable, ViewGroup container) {

    }

    /**
     * Unlike start, this never throws, and nothing is added to the container.
     */
    @Override
    public void startWithPreload(Renderable renderable, ViewGroup container) {

    }

    /**
     * Starts no PreloadNotificationHelper, so no item.loaded broadcast for this renderable comes
     * from here.
     */
    @Override
    public void startPreloadNotifications(Renderable myRenderable, boolean fromCache) {

    }
}
