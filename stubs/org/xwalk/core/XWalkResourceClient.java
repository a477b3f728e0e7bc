// Stand-in for Crosswalk's XWalkResourceClient (Crosswalk is not served): the resource callbacks a subclass overrides.
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    /**
     * Null lets the request load as usual.
     */
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    /**
     * A certificate error is refused unless a subclass decides otherwise.
     */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }
}
