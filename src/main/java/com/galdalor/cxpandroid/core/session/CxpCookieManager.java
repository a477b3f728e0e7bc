package com.galdalor.cxpandroid.core.session;

import android.webkit.CookieManager;

import java.net.HttpCookie;

/**
 * Puts the login session cookie into the WebView cookie store, so the web views send it to the
 * portal.
 */
public class CxpCookieManager {

    private CookieManager webCookieManager;

    public void init() {
        webCookieManager = CookieManager.getInstance();
        webCookieManager.setAcceptCookie(true);
    }

    /**
     * The cookie's value is the whole "name=value" pair and its domain is the URL it belongs to.
     * It is stored for that URL and for the configured portal, which CXPSessionManager reads.
     */
    public void setSessionCookie(HttpCookie cookie) {
        String portalUrl = CXPSessionManager.getPortalUrl();
        String domain = cookie.getDomain();
        if (domain != null && !domain.equals(portalUrl)) {
            webCookieManager.setCookie(domain, cookie.getValue());
        }
        webCookieManager.setCookie(portalUrl, cookie.getValue());
    }
}
