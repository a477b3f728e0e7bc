package com.galdalor.cxpandroid.rendering.inner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdalor.cxpandroid.model.Renderable;

import org.json.JSONObject;

/**
 * Base of the renderers of one model item. It is a view group, so a page renderer can hold the
 * containers of its children and a web child can tell when it sits inside a page.
 */
public abstract class CxpChildRenderer extends LinearLayout {

    public CxpChildRenderer(Context context) {
        super(context);
    }

    /**
     * Renders the item into the container.
     */
    public abstract void start(Renderable item, ViewGroup container);

    /**
     * Renders the item into the container and reports when it has loaded.
     */
    public abstract void startWithPreload(Renderable item, ViewGroup container);

    /**
     * Renders the item without a container and reports when it has loaded.
     */
    public abstract void preload(Renderable item);

    /**
     * Attaches an item rendered before (preloaded or retained) to the container without reloading it.
     */
    public abstract void load(Renderable item, ViewGroup container);

    /**
     * Sends "item.loaded" once the item has loaded; fromCache gives a shorter timeout.
     */
    public abstract void startPreloadNotifications(Renderable item, boolean fromCache);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    /**
     * Releases everything the renderer holds, retained content included.
     */
    public abstract void clean();

    public abstract int getRendererWidth();

    public abstract int getRendererHeight();

    public abstract void moveTo(int position);

    public abstract void scaleTo(int width, int height);

    public abstract void dispatchEvent(String eventName, JSONObject data);
}
