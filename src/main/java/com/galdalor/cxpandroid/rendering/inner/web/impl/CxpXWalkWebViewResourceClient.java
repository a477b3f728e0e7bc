/*
 * Filters navigation and resource loading for one item in an XWalkView and settles SSL errors.
 * Link navigations go through CxpWebViewClientHelper, which may broadcast URLs outside the context
 * root. For resource requests, file URLs pass straight through, other parseable URLs must pass the
 * whitelist or get an empty response, and unparseable ones take default loading. SSL errors are
 * answered on the view's callback with true or false once CxpSecurityManager responds.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.galdalor.cxpandroid.core.networking.RequestListener;
import com.galdalor.cxpandroid.core.networking.StringResponse;
import com.galdalor.cxpandroid.core.networking.WhiteListHandler;
import com.galdalor.cxpandroid.core.security.CxpSecurityManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;

import java.net.MalformedURLException;
import java.net.URL;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class CxpXWalkWebViewResourceClient extends XWalkResourceClient {

    private Context context;
    private String itemId;
    private final WhiteListHandler whiteListHandler;
    private final String logTag = CxpXWalkWebViewResourceClient.class.getSimpleName();

    public CxpXWalkWebViewResourceClient(XWalkView view, Context context, String itemId) {
        super(view);
        // Sets the same global preference as the CxpXWalkWebView constructor, so it holds
        // whichever of the two objects is created.
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);
        this.context = context;
        this.itemId = itemId;
        whiteListHandler = new WhiteListHandler();
    }

    /**
     * Returning true keeps the view from loading the URL; the helper returns true after
     * broadcasting a URL that lies outside the context root.
     */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return CxpWebViewClientHelper.sendNavFlowBroadcast(context, itemId, url);
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        try {
            URL validatedUrl = new URL(url);
            if (validatedUrl.getProtocol().equals("file")) {
                return super.shouldInterceptLoadRequest(view, url);
            } else {
                return validateAllowedDomain(view, url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached only when java.net.URL cannot parse the string, for example a scheme with no
        // handler, so such requests take the default path.
        return super.shouldInterceptLoadRequest(view, url);
    }

    protected WebResourceResponse validateAllowedDomain(XWalkView view, String url) {
        WebResourceResponse webResourceResponse;
        if (!whiteListHandler.shouldAllowRequest(url)) {
            CxpLogger.error(logTag, "URL blocked by whitelist: " + url);
            CxpSecurityManager.getInstance().sendSecurityError("URL blocked by whitelist: " + url);
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }else {
            // Allowed requests return the superclass result, so the view loads them itself.
            webResourceResponse = super.shouldInterceptLoadRequest(view, url);
        }
        return webResourceResponse;

    }


    public void onReceivedSslError(XWalkView view, final ValueCallback<Boolean> callback, final SslError error) {

        try {
            // The callback gets true to continue or false to abort, depending on which listener
            // method CxpSecurityManager calls.
            CxpSecurityManager.getInstance().validateSslRequest(context, error.getUrl(), new RequestListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    callback.onReceiveValue(true);
                }

                @Override
                public void onError(String errorMessage) {
                    callback.onReceiveValue(false);
                    CxpSecurityManager.getInstance().sendSecurityError("SSL Certificate violation: " + error.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // An exception while starting validation aborts the load without sending a security
            // error.
            callback.onReceiveValue(false);
        }

    }

}
