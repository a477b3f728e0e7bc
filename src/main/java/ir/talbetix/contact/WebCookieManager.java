/*
 * Bridges java.net cookie handling to the WebView cookie store. Cookies set by HTTP responses are
 * written into android.webkit.CookieManager, and outgoing requests read them back from it, so
 * connections using this handler and WebView share one set of cookies.
 */
package ir.talbetix.contact;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCookieManager extends CookieManager {
    private android.webkit.CookieManager webCookieManager;

    public WebCookieManager() {
        this(null, null);
    }

    WebCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(null, cookiePolicy);
        // All cookie reads and writes go through the WebView's process-wide singleton.
        this.webCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        if (uri == null || responseHeaders == null) {
            return;
        }

        String url = uri.toString();

        for (String headerKey : responseHeaders.keySet()) {
            // Header maps from HttpURLConnection can carry a null key for the status line, which
            // is skipped.
            if (headerKey == null) {
                continue;
            }

            if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
                for (String headerValue : responseHeaders.get(headerKey)) {
                    // Each cookie value is stored against the full request URL.
                    this.webCookieManager.setCookie(url, headerValue);
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        if (uri == null || requestHeaders == null) {
            // Unlike put, null arguments here throw rather than return quietly.
            throw new IllegalArgumentException("Argument is null");
        }

        String url = uri.toString();
        Map<String, List<String>> cookieMap = new HashMap<>();
        String cookie = this.webCookieManager.getCookie(url);

        if (cookie != null) {
            // The WebView returns all matching cookies as one string, sent as a single Cookie
            // header; with none, the map is empty.
            cookieMap.put("Cookie", Arrays.asList(cookie));
        }

        return cookieMap;
    }

    @Override
    public CookieStore getCookieStore() {
        // getCookieStore is unsupported
        throw new UnsupportedOperationException();
    }
}
