package com.galdalor.cxpandroid.core.networking;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.Collections;

import ir.talbetix.contact.Phone;

import static org.junit.Assert.*;

/** Requests to the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectorTest {
    @Rule public Phone phone = new Phone();

    private static final String PORTAL = "https://my.bank.example/portalserver";

    @Test
    public void getGivesTheStatusAndAnErrorStatusThrows() throws Exception {
        assertEquals(200, new NetworkConnectorBuilder(PORTAL + "/services/rest/version/check/2/10")
                .buildConnection().connect().getResponseCode());
        try {
            new NetworkConnectorBuilder(PORTAL + "/services/rest/version/check/99/10").buildConnection().connect();
            fail();
        } catch (IOException expected) {
            // 404 for an unknown product
        }
    }

    @Test
    public void postSendsItsBodyAndRequestsSendTheirHeaders() throws Exception {
        CookieManager cookies = new CookieManager();
        CookieHandler.setDefault(cookies);
        try {
            assertEquals(200, new NetworkConnectorBuilder(PORTAL + "/j_spring_security_check")
                    .addRequestMethod(NetworkConnector.RequestMethods.POST)
                    .addBody("j_username=ali&j_password=Ali%401234").buildConnection().connect().getResponseCode());
            new NetworkConnectorBuilder(PORTAL + "/mobile").buildConnection().connect();
            String token = null;
            for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
                if (cookie.getName().equals("XSRF-TOKEN")) {
                    token = cookie.getValue();
                }
            }
            assertEquals(200, new NetworkConnectorBuilder(PORTAL + "/services/rest/profile")
                    .addHeaders(Collections.singletonMap("X-XSRF-TOKEN", token)).buildConnection().connect().getResponseCode());
        } finally {
            CookieHandler.setDefault(null);
        }
    }
}
