/*
 * Tests the URL allow-list check, both with the default handler's configured entries and with
 * subclasses that override getAllowedDomains to return given patterns.
 */
package com.galdalor.cxpandroid.core.networking;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ir.talbetix.contact.Phone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WhiteListHandlerTest {
    @Rule public Phone phone = new Phone();

    /**
     * The handler's allowed entries are exactly the given patterns, while the matching logic is
     * WhiteListHandler's own.
     */
    private static WhiteListHandler allowing(final String... domains) {
        return new WhiteListHandler() {
            @Override
            protected List<String> getAllowedDomains() {
                return Arrays.asList(domains);
            }
        };
    }

    @Test
    public void configuredEntriesMatchTheWholeSchemeHostAndPort() {
        WhiteListHandler handler = new WhiteListHandler();
        assertTrue(handler.shouldAllowRequest("https://my.bank.example/portalserver/services/rest/profile?qi=1"));
        // An entry must match scheme, host and port as a whole. A longer host, an explicit other
        // port, plain http and a host one character different are all refused.
        assertFalse(handler.shouldAllowRequest("https://my.bank.example.evil.example/a.js"));
        assertFalse(handler.shouldAllowRequest("https://my.bank.example:8443/a.js"));
        assertFalse(handler.shouldAllowRequest("http://my.bank.example/a.js"));
        assertFalse(handler.shouldAllowRequest("https://myxbank.example/a.js"));
    }

    @Test
    public void wildcardsMatchAnyTextAndOtherSchemesPass() {
        WhiteListHandler handler = allowing("https://*.bank.example");
        assertTrue(handler.shouldAllowRequest("https://api.bank.example/a/b.js"));
        assertFalse(handler.shouldAllowRequest("https://bank.example.evil.example/a.js"));
        // A file URL passes even though no entry names it.
        assertTrue(handler.shouldAllowRequest("file:///android_asset/backbase/static/a.js"));
        assertTrue(allowing("*").shouldAllowRequest("https://anything.example/x"));
        // An uppercase scheme alone does not get a request through; the host must still match an
        // entry.
        assertFalse(handler.shouldAllowRequest("HTTPS://other.example/a.js"));
        assertTrue(handler.shouldAllowRequest("HTTPS://api.bank.example/a.js"));
    }
}
