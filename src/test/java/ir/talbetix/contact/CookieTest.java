/*
 * Checks that after login the default java.net cookie handler is a WebCookieManager sharing the
 * web view's cookie store, so cookies flow both ways: the login's session token shows up in the
 * web view, and a cookie set in the web view goes out on a java.net request to the same host but
 * not to another host.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void javaNetAndWebViewShareOneCookieStore() throws Exception {
        CookieManager web = CookieManager.getInstance();
        // Planted before login; its absence afterwards shows the login steps cleared the store.
        web.setCookie("https://my.bank.example/portalserver", "left=over");
        AppSteps.loggedIn();
        assertTrue(CookieHandler.getDefault() instanceof WebCookieManager);
        // The session XSRF token came through java.net, and the web view holds it.
        String cookies = web.getCookie("https://my.bank.example/portalserver/mobile");
        // The token may or may not carry its name prefix, so it is stripped and re-added before
        // matching.
        assertTrue(cookies, cookies.contains("XSRF-TOKEN=" + AppConfig.xsrfToken.replace("XSRF-TOKEN=", "")));
        assertTrue(cookies, !cookies.contains("left=over"));

        web.setCookie("https://my.bank.example/portalserver", "lang=fa");
        Map<String, List<String>> sent = CookieHandler.getDefault().get(
                URI.create("https://my.bank.example/portalserver/services/rest/profile"), new HashMap<String, List<String>>());
        assertTrue(sent.get("Cookie").get(0).contains("lang=fa"));
        assertNull(CookieHandler.getDefault().get(URI.create("https://other.example/"), new HashMap<String, List<String>>()).get("Cookie"));
    }
}
