/*
 * Placeholder child renderer for native widgets, shaped like the native layout renderer: lifecycle
 * and geometry calls (start, pause, resume, destroy, moveTo, scaleTo) throw
 * UnsupportedOperationException, and every other hook is a no-op. Callers can preload and load
 * without error, but no view is produced.
 */
package com.galdalor.cxpandroid.rendering.inner.android;

import android.content.Context;
import android.view.ViewGroup;

import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.rendering.inner.CxpChildRenderer;

import org.json.JSONObject;

/**
 * CxpRenderer for rendering native widgets
 */
public class CxpNativeWidgetRenderer extends CxpChildRenderer {

    public CxpNativeWidgetRenderer(Context context) {
        // Passes the Context to CxpChildRenderer and keeps nothing else.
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
        // Returns 0 for width, as getRendererHeight does for height, because no view exists to
        // measure.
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

    @Override
    public void startWithPreload(Renderable renderable, ViewGroup container) {

    }

    /**
     * No preload helper is registered, so anything waiting for this widget's item.loaded result
     * gets none from this renderer.
     */
    @Override
    public void startPreloadNotifications(Renderable myRenderable, boolean fromCache) {

    }
}
