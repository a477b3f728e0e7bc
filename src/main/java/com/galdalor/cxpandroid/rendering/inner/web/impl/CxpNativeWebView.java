/*
 * Wraps a platform WebView behind the CxpWebView interface, configuring it once in the constructor
 * and then forwarding each interface call to the matching WebView method. Debugging is switched
 * from the shared configuration before the view is created. setItemModel must be called before
 * content is loaded so that page, navigation, request and SSL hooks are attached through a
 * CxpNativeWebViewClient built for that model.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.model.inner.items.CxpChild;
import com.galdalor.cxpandroid.rendering.inner.web.CxpWebView;

public class CxpNativeWebView implements CxpWebView {
    private WebView nativeWebView;
    private WebChromeClient chromeClient;
    private CxpNativeWebViewClient nativeWebViewClient;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public CxpNativeWebView(Context context) {
        // Runs before the WebView exists; setWebContentsDebuggingEnabled is a static switch, so it
        // applies to every WebView in the process, not only this one.
        initializeDebugMode();
        nativeWebView = new WebView(context);
        nativeWebView.setBackgroundColor(Color.TRANSPARENT);
        chromeClient = new CxpNativeChromeClient();
        nativeWebView.setWebChromeClient(chromeClient);
        WebSettings webSettings = nativeWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Points the geolocation database at the app's internal files directory; the chrome client
        // set above answers the permission prompts.
        webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());
        // resumeTimers is global to all WebViews, so it restarts JavaScript timers that a pause of
        // any earlier view may have stopped.
        nativeWebView.resumeTimers();
        // setAcceptThirdPartyCookies exists only from API 21; on older versions the step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(nativeWebView, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initializeDebugMode() {
        try {
            // The configuration is read each time a view is built, so a changed debug flag takes
            // effect for the next view created.
            if (CxpConfigurationManager.getConfiguration().isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        } catch (NoSuchMethodError e) {
            // debugging toggle not available on this platform version
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        nativeWebView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void clearCache() {
        nativeWebView.clearCache(true);
    }

    @Override
    public void setItemModel(Context context, CxpChild model) {
        // Replaces any earlier client; the new one captures this model and context, so calling
        // again with another model rebinds every hook to that model.
        nativeWebViewClient = new CxpNativeWebViewClient(nativeWebView, context, model);
        nativeWebView.setWebViewClient(nativeWebViewClient);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        nativeWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        nativeWebView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data) {
        // Null MIME type, encoding and history URL let WebView use its defaults, with the content
        // treated as text/html.
        nativeWebView.loadDataWithBaseURL(baseUrl, data, null, null, null);
    }

    @Override
    public void onPause() {
        nativeWebView.onPause();
    }

    @Override
    public void onResume() {
        nativeWebView.onResume();
    }

    @Override
    public void onDestroy() {
        // After destroy the WebView is unusable, so no other method of this wrapper should be
        // called on it.
        nativeWebView.destroy();
    }

    @Override
    public View getView() {
        return nativeWebView;
    }
}
