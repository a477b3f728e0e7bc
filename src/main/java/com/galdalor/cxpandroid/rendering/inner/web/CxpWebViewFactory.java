/*
 * Builds the CxpWebView implementation selected by a public, mutable static type, which defaults
 * to XWALKVIEW.
 */
package com.galdalor.cxpandroid.rendering.inner.web;

import android.content.Context;

import com.galdalor.cxpandroid.rendering.inner.web.impl.CxpNativeWebView;
import com.galdalor.cxpandroid.rendering.inner.web.impl.CxpXWalkWebView;

/**
 * Factory to create a specific web view implementation
 */
public class CxpWebViewFactory {

    /**
     * Read on each getWebView call, so changing it affects only renderers constructed afterwards.
     */
    public static Type type;

    public enum Type {
        XWALKVIEW,
        NATIVE
    }

    static {
        type = Type.XWALKVIEW;
    }

    public static CxpWebView getWebView(Context context) {
        CxpWebView webView;

        if(type == Type.XWALKVIEW) {
            webView = new CxpXWalkWebView(context);
        } else if (type == Type.NATIVE) {
            webView = new CxpNativeWebView(context);
        } else {
            // Reached only when type is null, since both enum values are handled above.
            throw new IllegalArgumentException("Incorrect CxpWebView.Type code value: " + type);
        }

        return webView;
    }

}
