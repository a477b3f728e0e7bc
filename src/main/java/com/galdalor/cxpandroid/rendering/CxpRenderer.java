package com.galdalor.cxpandroid.rendering;

import android.content.Context;
import android.view.ViewGroup;

import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.model.inner.items.CxpChild;
import com.galdalor.cxpandroid.model.inner.items.CxpContent;
import com.galdalor.cxpandroid.model.inner.items.CxpContentType;
import com.galdalor.cxpandroid.rendering.inner.CxpChildRenderer;
import com.galdalor.cxpandroid.rendering.inner.CxpPageRenderer;
import com.galdalor.cxpandroid.rendering.inner.android.CxpNativeLayoutRenderer;
import com.galdalor.cxpandroid.rendering.inner.android.CxpNativeWidgetRenderer;
import com.galdalor.cxpandroid.rendering.inner.web.CxpWebChildRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders a model item with the renderer that fits it: pages, web content, native widgets and
 * native layouts. Preloaded and retained items keep their renderer here, by item id, so a later
 * start shows them again without reloading. Runs on the main thread.
 */
public class CxpRenderer {

    private final String logTag = CxpRenderer.class.getSimpleName();

    private static final Map<String, CxpChildRenderer> keptRenderers = new HashMap<>();

    private Context context;
    private Renderable renderableItem;
    private CxpChildRenderer childRenderer;

    public CxpRenderer(Context context) {
        this.context = context;
    }

    /**
     * A null container preloads the item: it is rendered off screen and kept until a start with a
     * container shows it.
     */
    public void start(Renderable item, ViewGroup container) {
        renderableItem = item;
        CxpChildRenderer keptRenderer = keptRenderers.get(item.getId());

        if (keptRenderer != null) {
            CxpLogger.debug(logTag, "Reusing the renderer of " + item.getId());
            childRenderer = keptRenderer;
            if (container != null) {
                childRenderer.load(item, container);
            }
            childRenderer.startPreloadNotifications(item, true);
        } else {
            childRenderer = createRenderer(item);
            CxpLogger.debug(logTag, "Rendering " + item.getId() + " with " + childRenderer.getClass().getSimpleName());
            if (container == null) {
                childRenderer.preload(item);
                keptRenderers.put(item.getId(), childRenderer);
            } else {
                childRenderer.startWithPreload(item, container);
                if (item.hasRetain()) {
                    keptRenderers.put(item.getId(), childRenderer);
                }
            }
        }
    }

    public void resume() {
        childRenderer.resume();
    }

    public void pause() {
        childRenderer.pause();
    }

    /**
     * A retained item stays kept for the next start; any other item's renderer is let go.
     */
    public void destroy() {
        // Map.remove(key, value) needs API 24; the app runs from API 17
        if (!renderableItem.hasRetain() && keptRenderers.get(renderableItem.getId()) == childRenderer) {
            keptRenderers.remove(renderableItem.getId());
        }
        childRenderer.destroy();
    }

    /**
     * Cleans every kept renderer and forgets them.
     */
    public static void clear() {
        for (CxpChildRenderer renderer : keptRenderers.values()) {
            renderer.clean();
        }
        keptRenderers.clear();
    }

    private CxpChildRenderer createRenderer(Renderable item) {
        if (item.getType() == ItemType.PAGE) {
            return new CxpPageRenderer(context);
        }

        CxpContent content = ((CxpChild) item).getContent();
        if (content != null && content.getType() == CxpContentType.NATIVE) {
            if (item.getType() == ItemType.LAYOUT) {
                return new CxpNativeLayoutRenderer(context);
            }
            return new CxpNativeWidgetRenderer(context);
        }

        return new CxpWebChildRenderer(context);
    }
}
