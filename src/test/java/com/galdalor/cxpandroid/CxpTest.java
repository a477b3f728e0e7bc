/*
 * Drives Cxp through its public calls under Robolectric: configuration loading, local model
 * fetching, the preload countdown, pubsub between a rendered web widget and native observers,
 * navigation resolution, performance logging and the portal status check. Every test uses the same
 * Cxp.getInstance singleton and the application context. LibraryFixture helpers collect callbacks
 * into lists, and each test calls idle or idleUntil before asserting on what those lists received.
 */
package com.galdalor.cxpandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.configurations.CxpConfiguration;
import com.galdalor.cxpandroid.core.metrics.CxpPerformanceMeter;
import com.galdalor.cxpandroid.core.networking.NetworkConnector;
import com.galdalor.cxpandroid.core.networking.NetworkConnectorBuilder;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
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

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule public Phone phone = new Phone();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test below asserts that a second initialize keeps this same instance.
     */
    private final Cxp cxp = Cxp.getInstance();

    @Test
    public void initializeLoadsTheConfigurationOnce() {
        CxpConfiguration configuration = cxp.getConfiguration();
        // The pinned certificate list and the WARN level come from the configuration loaded at
        // initialize.
        assertEquals(Arrays.asList("backbase/static/conf/portal-ca.crt"), configuration.getPinnedCertificates());
        assertEquals(CxpLogger.LogLevel.WARN, CxpLogger.getLogLevel());
        // Called with another path, initialize leaves both the instance and its configuration
        // unchanged, as the assertSame checks show.
        Cxp.initialize(context, "backbase/static/conf/missing.js");
        assertSame(cxp, Cxp.getInstance());
        assertSame(configuration, cxp.getConfiguration());
    }

    @Test
    public void getModelFollowsTheLocalModelPathAndNotifiesPreloadObservers() {
        List<Intent> global = new ArrayList<>();
        cxp.registerPreloadGlobalObserver(intentsInto(global));
        List<Model> models = new ArrayList<>();
        // The first fetch reads the default local path and yields a model; the second, after the
        // path points at a missing file, yields null.
        cxp.getModel(into(models), ModelSource.LOCAL);
        cxp.getConfiguration().setLocalModelPath("backbase/static/conf/missing.json");
        cxp.getModel(into(models), ModelSource.LOCAL);
        idle();
        // Across both fetches the global preload observer gets exactly one intent.
        assertEquals(1, global.size());
        assertNotNull(models.get(0));
        assertNull(models.get(1));
        assertSame(models.get(0), cxp.getCurrentModel());
        // After invalidateModel the current model reads as null.
        cxp.invalidateModel();
        assertNull(cxp.getCurrentModel());
    }

    @Test
    public void preloadCountdownSendsGlobalLoadedOnceEveryPreloadedItemHasLoaded() throws Exception {
        LibraryFixture.serveTestModel();
        List<Intent> items = new ArrayList<>();
        List<Intent> global = new ArrayList<>();
        cxp.registerPreloadItemObserver(intentsInto(items));
        cxp.registerPreloadGlobalObserver(intentsInto(global));
        cxp.getModel(into(new ArrayList<Model>()), ModelSource.LOCAL);
        // With w1 and w2 preloaded, w2 loading first reaches the item observer but not the global
        // one; only after w1 also loads does global get its single intent.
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
    public void publishedEventsReachSubscribedWidgetsAndObservers() throws Exception {
        ShadowWebView page = shadowOf(render(item("w1")));
        CxpWebChildRenderer bridge = (CxpWebChildRenderer) page.getJavascriptInterface("Cxp");
        bridge.subscribe("rates");
        List<Intent> heard = new ArrayList<>();
        cxp.registerObserver("rates", intentsInto(heard));
        cxp.publishEvent("rates", new JSONObject("{\"usd\":1}"));
        idle();
        // Expected page URL: the payload is parsed in the page, then published with the 'SYSTEM'
        // origin.
        String delivered = "javascript:var payload = JSON.parse('{\"usd\":1}') ; "
                + "gadgets.pubsub.publish('rates', JSON.parse(JSON.stringify(payload)), null, 'SYSTEM')";
        assertEquals(delivered, page.getLastLoadedUrl());
        // Events published by the app reach observers tagged EVENT_ORIGIN_APP.
        assertEquals("EVENT_ORIGIN_APP", heard.get(0).getStringExtra("EVENT_ORIGIN"));

        // The widget's own event goes to the observers, not back to itself.
        bridge.publish("rates", "{\"usd\":2}", "all");
        idle();
        // The widget's own publish is tagged with its id, w1, and the page's last URL is
        // unchanged.
        assertEquals("w1", heard.get(1).getStringExtra("EVENT_ORIGIN"));
        assertEquals(delivered, page.getLastLoadedUrl());

        // One subscribe and two unsubscribes: the third event still reaches the observer, making
        // three intents, but never reaches the page.
        bridge.unsubscribe("rates");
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
        // p1 resolves as a root page, p2 as a child, and a plain web address as external.
        assertEquals(NavigationEvent.Relationship.ROOT, events.get(0).getRelationship());
        assertEquals("p1", events.get(0).getTargetPageUri());
        assertEquals(NavigationEvent.Relationship.CHILD, events.get(1).getRelationship());
        assertEquals("p2", events.get(1).getTargetPageUri());
        assertEquals(NavigationEvent.Relationship.EXTERNAL, events.get(2).getRelationship());
        assertEquals("www.example.org/help", events.get(2).getTargetPageUri());
    }

    @Test
    public void performanceEventsOfPagesAndActivitiesAreTimed() throws Exception {
        // INFO level is needed for the performance lines to be logged, since the configuration
        // sets WARN.
        Cxp.setLogLevel(Cxp.LogLevel.INFO);
        cxp.setupPerformanceTracking(RuntimeEnvironment.getApplication());
        cxp.publishEvent("cxp.performance.start", new JSONObject("{\"operation\":\"Pay\",\"id\":\"w1\"}"));
        cxp.publishEvent("cxp.performance.end", new JSONObject("{\"operation\":\"Pay\"}"));
        idle();
        // Setting up an activity produces the activity-shown timing line.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(logged("Performance: Pay (w1) took "));
        assertTrue(logged("Performance: Activity shown in "));
    }

    @Test
    public void stoppingByNameEndsTheEventWithoutAnIdElseTheOldestWithOne() {
        CxpLogger.setLogLevel(CxpLogger.LogLevel.INFO);
        CxpPerformanceMeter meter = new CxpPerformanceMeter(context);
        meter.startEvent("Load widget", "a");
        meter.startEvent("Load widget", "b");
        meter.startEvent("Load widget");
        // Trace: starts with ids a and b, then one without an id; stops end the id-less event
        // first, then a as the oldest, then b, and the fourth finds nothing and logs not started.
        for (int i = 0; i < 4; i++) {
            meter.stopEvent("Load widget");
        }
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CxpPerformanceMeter")) {
            // Durations vary, so they are stripped before comparing the lines.
            lines.add(item.msg.replaceAll("took \\d+ ms", "took"));
        }
        assertEquals("[Performance: Load widget took, Performance: Load widget (a) took, "
                + "Performance: Load widget (b) took, Performance event not started: Load widget]", lines.toString());
    }

    @Test
    public void checkAppStatusAsksThePortal() throws Exception {
        List<String> results = new ArrayList<>();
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
        // Without a session, the check reports an error naming 401.
        assertTrue(results.get(0), results.get(0).startsWith("error") && results.get(0).contains("401"));

        // A cookie manager keeps the session cookie from the login POST for the next status check;
        // the finally block removes it so later tests start without it.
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

    /**
     * True when any captured log message, of any tag, starts with the given text.
     */
    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
