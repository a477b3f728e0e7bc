/*
 * Triggers rendering of an item model once an XWalkView page stops loading: it logs, then loads
 * the javascript: render script from CxpWebViewClientHelper into the same view. It plays the role
 * that onPageFinished plays in the native client.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.content.Context;

import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.model.inner.items.RenderableView;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CxpXWalkWebViewClient extends XWalkUIClient {
    private Context context;
    private RenderableView model;
    private final String logTag = CxpXWalkWebViewClient.class.getSimpleName();

    protected CxpXWalkWebViewClient(Context context, XWalkView xwalkView, RenderableView model) {
        super(xwalkView);
        this.context = context;
        this.model = model;
    }

    @Override
    public void onPageLoadStopped(XWalkView xWalkView, String url, LoadStatus status) {
        CxpLogger.info(logTag, "Webview finished to load");
        CxpLogger.info(logTag, "Model loaded in webview:" + model.getName());
        // Runs for every stopped load whatever its status, so a failed or cancelled load still
        // receives the render script.
        xWalkView.load(CxpWebViewClientHelper.buildWidgetDataString(context, model), null);
        super.onPageLoadStopped(xWalkView, url, status);
    }
}
