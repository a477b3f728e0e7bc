/*
 * Wraps a Crosswalk XWalkView behind the CxpWebView interface, as an alternative to the platform
 * WebView wrapper. The constructor sets process-wide XWalk preferences, inflates the view from a
 * layout and enables cookies. setItemModel then attaches a UI client for page-load events and a
 * resource client for navigation, request filtering and SSL errors, both built for the same model.
 * The remaining interface methods map onto the nearest XWalkView call, such as pause and resume
 * onto onHide and onShow.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galdalor.cxpandroid.R;
import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.model.inner.items.CxpChild;
import com.galdalor.cxpandroid.rendering.inner.web.CxpWebView;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;

public class CxpXWalkWebView implements CxpWebView {
    protected XWalkView xwalkWebView;
    private CxpXWalkWebViewClient xwalkWebViewClient;
    private CxpXWalkWebViewResourceClient xwalkResourceClient;

    public CxpXWalkWebView(Context context) {
        // XWalkPreferences are global, so animatable mode is turned off before the view is
        // inflated; the check skips the write when it is already off.
        if (XWalkPreferences.getBooleanValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW)) {
            XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, false);
        }

        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);
        // Remote debugging follows the shared configuration's debug flag and, being global,
        // affects every XWalkView.
        if (CxpConfigurationManager.getConfiguration().isDebug()) {
            XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
        } else {
            XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, false);
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The XWalkView is walk_view inside the xwalkview layout; inflating with a null parent
        // leaves it detached until a caller adds getView() to a hierarchy.
        View view = layoutInflater.inflate(R.layout.xwalkview, null);
        xwalkWebView = (XWalkView) view.findViewById(R.id.walk_view);
        // Restarts JavaScript timers that an earlier pause may have stopped.
        xwalkWebView.resumeTimers();
        // Cookie acceptance is switched on through a newly created cookie manager.
        new XWalkCookieManager().setAcceptCookie(true);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        xwalkWebView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void clearCache() {
        xwalkWebView.clearCache(true);
    }

    @Override
    public void setItemModel(Context context, CxpChild model) {
        xwalkWebViewClient = new CxpXWalkWebViewClient(context, xwalkWebView, model);
        xwalkResourceClient = new CxpXWalkWebViewResourceClient(xwalkWebView, context, model.getId());
        xwalkWebView.setUIClient(xwalkWebViewClient);
        xwalkWebView.setResourceClient(xwalkResourceClient);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        xwalkWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        // A null content argument makes load fetch the URL itself.
        xwalkWebView.load(url, null);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data) {
        // Non-null content is rendered directly, with baseUrl used as its base for resolving
        // relative links.
        xwalkWebView.load(baseUrl, data);
    }

    @Override
    public void onPause() {
        // The view's pause and resume lifecycle maps onto hiding and showing the XWalkView.
        xwalkWebView.onHide();
    }

    @Override
    public void onResume() {
        xwalkWebView.onShow();
    }


    @Override
    public void onDestroy() {
        xwalkWebView.onDestroy();
    }

    @Override
    public View getView() {
        return xwalkWebView;
    }
}
