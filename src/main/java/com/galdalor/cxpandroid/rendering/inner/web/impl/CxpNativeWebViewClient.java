/*
 * Hooks a WebView's page lifecycle, navigation, resource requests and SSL errors for one rendered
 * item model. When a page finishes loading, the client injects a javascript: URL built by
 * CxpWebViewClientHelper that renders the model. Link clicks go to that helper, which may
 * broadcast them for native navigation instead of loading them. Each resource request is checked
 * against a whitelist and answered with an empty response when refused. SSL errors are settled
 * asynchronously by CxpSecurityManager, whose answer decides between proceeding and cancelling.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdalor.cxpandroid.core.networking.RequestListener;
import com.galdalor.cxpandroid.core.networking.StringResponse;
import com.galdalor.cxpandroid.core.networking.WhiteListHandler;
import com.galdalor.cxpandroid.core.security.CxpSecurityManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.model.inner.items.RenderableView;

public class CxpNativeWebViewClient extends WebViewClient {
    private Context context;
    private RenderableView model;
    private String itemId;
    private final String logTag = CxpNativeWebViewClient.class.getSimpleName();
    private WhiteListHandler whiteListHandler;

    public CxpNativeWebViewClient(WebView nativeWebView, Context context, RenderableView model) {
        super();
        this.model = model;
        // The id is read once here and used as the navigation origin in every broadcast this
        // client sends.
        this.itemId = model.getId();
        this.context = context;
        this.whiteListHandler = new WhiteListHandler();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        CxpLogger.info(logTag, "Webview started to load");
        super.onPageStarted(view, url, null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CxpLogger.info(logTag, "Webview finished to load");
        CxpLogger.info(logTag, "Model loaded in webview:" + model.getName());
        // Runs after each finished load, including later navigations in the same view, so the
        // render script is injected every time; loadUrl with a javascript: URL executes it in the
        // current page.
        view.loadUrl(CxpWebViewClientHelper.buildWidgetDataString(context, model));
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops WebView from loading the URL, which happens when the helper
        // broadcast it for lying outside the configured context root; URLs under the root return
        // false and load in place.
        return CxpWebViewClientHelper.sendNavFlowBroadcast(context, itemId, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // WebView calls this off the UI thread for each resource request, so the whitelist check
        // must not touch views.
        return validateAllowedDomain(view, url);
    }

    protected WebResourceResponse validateAllowedDomain(WebView view, String url) {
        WebResourceResponse webResourceResponse;
        if (!whiteListHandler.shouldAllowRequest(url)) {
            CxpLogger.error(logTag, "URL blocked by whitelist: " + url);
            CxpSecurityManager.getInstance().sendSecurityError("URL blocked by whitelist: " + url);
            // This empty text response is returned in place of the real resource, so WebView does
            // not fetch the URL.
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }else {
            // The default WebViewClient returns null, which lets WebView load the URL normally.
            webResourceResponse = super.shouldInterceptRequest(view, url);
        }
        return webResourceResponse;
    }

    /**
     * Validates the URL's certificate synchronously. On any exception it reports a security error
     * and returns an empty text response so the request is not loaded; otherwise it falls back to
     * default loading.
     */
    private WebResourceResponse getWebResourceResponseFromSslPinning(WebView view, String url) {
        WebResourceResponse webResourceResponse;
        try {
            CxpSecurityManager.getInstance().validateSyncSslRequest(context, url);
            webResourceResponse = super.shouldInterceptRequest(view, url);

        } catch (Exception e) {
            e.printStackTrace();
            CxpSecurityManager.getInstance().sendSecurityError("SSL Certificate violation: " + e.getLocalizedMessage());
            webResourceResponse = new WebResourceResponse("text/plain", "UTF-8", null);
        }
        return webResourceResponse;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {

        try {
            // proceed or cancel is called later from the listener, and the load stays pending
            // until one runs; handler and error are final so the anonymous listener can reach
            // them.
            CxpSecurityManager.getInstance().validateSslRequest(context, error.getUrl(), new RequestListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    handler.proceed();
                }

                @Override
                public void onError(String errorMessage) {
                    handler.cancel();
                    CxpSecurityManager.getInstance().sendSecurityError("SSL Certificate violation: " + error.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If validation cannot even start, the load is cancelled without sending a security
            // error.
            handler.cancel();
        }


    }

}
