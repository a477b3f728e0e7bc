package com.galdalor.cxpandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdalor.cxpandroid.configurations.CxpConfiguration;
import com.galdalor.cxpandroid.core.networking.NetworkConnector;
import com.galdalor.cxpandroid.core.networking.NetworkConnectorBuilder;
import com.galdalor.cxpandroid.core.security.certificates.CxpCertificateManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.features.Feature;
import com.galdalor.cxpandroid.listeners.StatusCheckerListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.navigation.NavigationEvent;
import com.galdalor.cxpandroid.rendering.inner.web.CxpWebChildRenderer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.CookieHandler;
import java.net.HttpCookie;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.idle;
import static com.galdalor.cxpandroid.LibraryFixture.idleUntil;
import static com.galdalor.cxpandroid.LibraryFixture.intentsInto;
import static com.galdalor.cxpandroid.LibraryFixture.into;
import static com.galdalor.cxpandroid.LibraryFixture.item;
import static com.galdalor.cxpandroid.LibraryFixture.render;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library's jobs through Cxp's public calls, after BmiApplication has initialised it with configs.js. */
@RunWith(RobolectricTestRunner.class)
public class CxpTest {
    @Rule public Phone phone = new Phone();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Cxp cxp = Cxp.getInstance();

    /** Handles the activity result of request 7. */
    public static class PayFeature extends Feature {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return requestCode == 7;
        }
    }

    @Test
    public void initializeLoadsTheConfigurationOnce() {
        CxpConfiguration configuration = cxp.getConfiguration();
        assertEquals("https://my.bank.example/portalserver", configuration.getRemoteContextRoot());
        assertEquals(Arrays.asList("backbase/static/conf/portal-ca.crt"), configuration.getPinnedCertificates());
        assertEquals(CxpLogger.LogLevel.WARN, CxpLogger.getLogLevel());
        Cxp.initialize(context, "backbase/static/conf/missing.js");
        assertSame(cxp, Cxp.getInstance());
        assertSame(configuration, cxp.getConfiguration());
    }

    @Test
    public void getModelFollowsTheLocalModelPathAndNotifiesPreloadObservers() {
        List<Intent> global = new ArrayList<>();
        cxp.registerPreloadGlobalObserver(intentsInto(global));
        List<Model> models = new ArrayList<>();
        cxp.getModel(into(models), ModelSource.LOCAL);
        idle();
        assertEquals(Arrays.asList("login", "about"), models.get(0).getPageIdsFor("Main Navigation"));
        assertSame(models.get(0), cxp.getCurrentModel());
        assertEquals(1, global.size());

        cxp.invalidateModel();
        assertNull(cxp.getCurrentModel());
        cxp.getConfiguration().setLocalModelPath("backbase/static/conf/modelAfterLogin.json");
        cxp.getModel(into(models), ModelSource.LOCAL);
        cxp.getConfiguration().setLocalModelPath("backbase/static/conf/missing.json");
        cxp.getModel(into(models), ModelSource.LOCAL);
        idle();
        assertEquals(Arrays.asList("home", "history"), models.get(1).getPageIdsFor("Main Navigation"));
        assertNull(models.get(2));
        assertSame(models.get(1), cxp.getCurrentModel());
    }

    @Test
    public void preloadCountdownSendsGlobalLoadedOnceEveryPreloadedItemHasLoaded() throws Exception {
        LibraryFixture.serveTestModel();
        List<Intent> items = new ArrayList<>();
        List<Intent> global = new ArrayList<>();
        cxp.registerPreloadItemObserver(intentsInto(items));
        cxp.registerPreloadGlobalObserver(intentsInto(global));
        cxp.getModel(into(new ArrayList<Model>()), ModelSource.LOCAL);
        cxp.publishEvent("cxp.item.loaded", new JSONObject("{\"id\":\"w2\"}"));
        idle();
        assertEquals("w2", items.get(0).getStringExtra("id"));
        assertTrue(global.isEmpty());
        cxp.publishEvent("cxp.item.loaded", new JSONObject("{\"id\":\"w1\"}"));
        idle();
        assertEquals(2, items.size());
        assertEquals(1, global.size());
    }

    @Test
    public void featureResultsReachTheWebWidgetsThatDeclareTheFeature() throws Exception {
        PayFeature pay = new PayFeature();
        cxp.registerFeature(pay);
        WebView page = render(item("w1"));
        assertSame(pay, shadowOf(page).getJavascriptInterface("PayFeature"));
        pay.onSuccess(context, new JSONObject("{\"paid\":true}"));
        idle();
        assertEquals("javascript:var payload={\"paid\":true};cxpFeatures.PayFeature.onSuccess(JSON.parse(JSON.stringify(payload)))",
                shadowOf(page).getLastLoadedUrl());
        pay.onError(context, new JSONObject());
        idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("cxpFeatures.PayFeature.onError(JSON.parse(JSON.stringify(payload)))"));

        cxp.unregisterFeature(pay);
        assertNull(shadowOf(render(item("w2"))).getJavascriptInterface("PayFeature"));
    }

    @Test
    public void activityResultsReachTheRegisteredFeature() {
        PayFeature pay = new PayFeature();
        cxp.registerFeature(pay);
        assertTrue(cxp.onFeatureResult(7, Activity.RESULT_OK, null));
        cxp.unregisterFeature(pay);
        assertFalse(cxp.onFeatureResult(7, Activity.RESULT_OK, null));
    }

    @Test
    public void publishedEventsReachSubscribedWidgetsAndObservers() throws Exception {
        ShadowWebView page = shadowOf(render(item("w1")));
        CxpWebChildRenderer bridge = (CxpWebChildRenderer) page.getJavascriptInterface("Cxp");
        bridge.subscribe("rates");
        List<Intent> heard = new ArrayList<>();
        cxp.registerObserver("rates", intentsInto(heard));
        cxp.publishEvent("rates", new JSONObject("{\"usd\":1}"));
        idle();
        String delivered = "javascript:var payload = JSON.parse('{\"usd\":1}') ; "
                + "gadgets.pubsub.publish('rates', JSON.parse(JSON.stringify(payload)), null, 'SYSTEM')";
        assertEquals(delivered, page.getLastLoadedUrl());
        assertEquals("EVENT_ORIGIN_APP", heard.get(0).getStringExtra("EVENT_ORIGIN"));

        // The widget's own event goes to the observers, not back to itself.
        bridge.publish("rates", "{\"usd\":2}", "all");
        idle();
        assertEquals("w1", heard.get(1).getStringExtra("EVENT_ORIGIN"));
        assertEquals(delivered, page.getLastLoadedUrl());

        bridge.unsubscribe("rates");
        cxp.publishEvent("rates", new JSONObject("{\"usd\":3}"));
        idle();
        assertEquals(3, heard.size());
        assertEquals(delivered, page.getLastLoadedUrl());
    }

    @Test
    public void navigationRequestsReachTheListenerResolvedAgainstTheSitemap() throws Exception {
        LibraryFixture.serveTestModel();
        List<NavigationEvent> events = new ArrayList<>();
        cxp.registerNavigationEventListener(events::add);
        cxp.postNavigationRequest("w1", "p1");
        cxp.postNavigationRequest("w1", "p2");
        cxp.postNavigationRequest("w1", "www.example.org/help");
        idle();
        assertEquals(NavigationEvent.Relationship.ROOT, events.get(0).getRelationship());
        assertEquals("p1", events.get(0).getTargetPageUri());
        assertEquals(NavigationEvent.Relationship.CHILD, events.get(1).getRelationship());
        assertEquals("p2", events.get(1).getTargetPageUri());
        assertEquals(NavigationEvent.Relationship.EXTERNAL, events.get(2).getRelationship());
        assertEquals("www.example.org/help", events.get(2).getTargetPageUri());
    }

    @Test
    public void sessionCookieMakesTheSessionValidUntilCleared() {
        assertFalse(cxp.isSessionValid());
        // As the app's login hands it over: the whole pair as value, a URL as domain.
        HttpCookie cookie = new HttpCookie("Set-Cookie", "JSESSIONID=abc");
        cookie.setDomain("https://portal.bank.example");
        cxp.addSessionCookie(cookie);
        assertTrue(cxp.isSessionValid());
        assertEquals("JSESSIONID=abc", CookieManager.getInstance().getCookie("https://portal.bank.example"));
        cxp.clearSession();
        assertFalse(cxp.isSessionValid());
    }

    @Test
    public void performanceEventsOfPagesAndActivitiesAreTimed() throws Exception {
        Cxp.setLogLevel(Cxp.LogLevel.INFO);
        cxp.setupPerformanceTracking(RuntimeEnvironment.getApplication());
        cxp.publishEvent("cxp.performance.start", new JSONObject("{\"operation\":\"Pay\",\"id\":\"w1\"}"));
        cxp.publishEvent("cxp.performance.end", new JSONObject("{\"operation\":\"Pay\"}"));
        idle();
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(logged("Performance: Pay (w1) took "));
        assertTrue(logged("Performance: Activity shown in "));
    }

    @Test
    public void checkAppStatusAsksThePortal() throws Exception {
        final List<String> results = new ArrayList<>();
        StatusCheckerListener listener = new StatusCheckerListener() {
            @Override
            public void onStatusSuccess(int responseCode) {
                results.add("ok " + responseCode);
            }

            @Override
            public void onStatusError(String errorMessage) {
                results.add("error " + errorMessage);
            }
        };
        cxp.checkAppStatus(listener);
        idleUntil(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("error") && results.get(0).contains("401"));

        CookieHandler.setDefault(new java.net.CookieManager());
        try {
            new NetworkConnectorBuilder("https://my.bank.example/portalserver/j_spring_security_check")
                    .addRequestMethod(NetworkConnector.RequestMethods.POST)
                    .addBody("j_username=ali&j_password=Ali%401234").buildConnection().connect();
            cxp.checkAppStatus(listener);
            idleUntil(() -> results.size() == 2);
            assertEquals("ok 200", results.get(1));
        } finally {
            CookieHandler.setDefault(null);
        }
    }

    @Test
    public void rootedCheckFindsARootManagerApp() {
        assertFalse(Cxp.isDeviceRooted(context));
        PackageInfo rootManager = new PackageInfo();
        rootManager.packageName = "com.topjohnwu.magisk";
        shadowOf(context.getPackageManager()).installPackage(rootManager);
        assertTrue(Cxp.isDeviceRooted(context));
    }

    @Test
    public void requestsOutsideTheWhitelistAreBlockedAndReachTheViolationListener() throws Exception {
        List<String> violations = new ArrayList<>();
        cxp.setSecurityViolationListener(violations::add);
        WebView page = render(item("w1"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertNull(client.shouldInterceptRequest(page, "https://www.my.bank.example/portalserver/static/app.js"));
        assertNull(client.shouldInterceptRequest(page, "https://evil.example/steal.js").getData());
        idle();
        assertEquals(Arrays.asList("URL blocked by whitelist: https://evil.example/steal.js"), violations);
    }

    @Test
    public void pinnedCertificatesTrustThePortalAndNoOtherAuthority() throws Exception {
        CxpCertificateManager certificates = new CxpCertificateManager(context);
        assertEquals(200, new NetworkConnectorBuilder("https://my.bank.example/portalserver/services/rest/version/check/2/10")
                .addSslSocketFactory(certificates.getSSLSocketFactory()).buildConnection().connect().getResponseCode());

        KeyStore authorities = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        X509Certificate other = (X509Certificate) authorities.getCertificate(authorities.aliases().nextElement());
        try {
            ((X509TrustManager) certificates.getTrustedCertificates()[0]).checkServerTrusted(new X509Certificate[]{other}, "RSA");
            fail("trusted " + other.getSubjectX500Principal());
        } catch (CertificateException expected) {
            // only the pinned portal CA is trusted
        }
    }

    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
