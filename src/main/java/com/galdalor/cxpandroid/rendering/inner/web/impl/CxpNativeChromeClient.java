/*
 * Grants every page's geolocation request for its origin automatically, without prompting the user
 * and without retaining the grant.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

public class CxpNativeChromeClient extends WebChromeClient {

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
