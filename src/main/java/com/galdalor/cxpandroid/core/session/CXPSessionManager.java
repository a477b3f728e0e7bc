package com.galdalor.cxpandroid.core.session;

import android.webkit.CookieManager;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;

/**
 * Reads and clears the session cookie of the configured portal in the WebView cookie store. It
 * keeps no state of its own.
 */
public class CXPSessionManager {

    static final String SESSION_COOKIE_NAME = "JSESSIONID";

    /**
     * True when the portal has a session cookie with a value.
     */
    public boolean isValid() {
        String cookies = CookieManager.getInstance().getCookie(getPortalUrl());
        if (cookies == null) {
            return false;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && SESSION_COOKIE_NAME.equals(pair[0]) && !pair[1].isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void clearSessionCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        String portalUrl = getPortalUrl();
        // The empty value ends the session even where the store keeps an expired cookie; the past
        // expiry date then removes it.
        cookieManager.setCookie(portalUrl, SESSION_COOKIE_NAME + "=");
        cookieManager.setCookie(portalUrl, SESSION_COOKIE_NAME + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
    }

    static String getPortalUrl() {
        return CxpConfigurationManager.getConfiguration().getRemoteContextRoot();
    }
}
