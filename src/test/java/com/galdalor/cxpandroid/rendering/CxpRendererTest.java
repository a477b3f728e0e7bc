/*
 * Tests rendering of the login page from the locally loaded model. It covers the HTML template
 * handed to the web view, the scripts sent when synced preferences change and when the page
 * finishes, the preload notices, and teardown. The second test checks that separate
 * SyncedPreferences instances share one store and that changes are published as events.
 * Main-thread work is queued, so idle() runs before each check that depends on it.
 */
package com.galdalor.cxpandroid.rendering;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.features.CxpFeatureManager;
import com.galdalor.cxpandroid.features.inner.SyncedPreferences;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.rendering.inner.CxpPageRenderer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.idle;
import static com.galdalor.cxpandroid.LibraryFixture.intentsInto;
import static com.galdalor.cxpandroid.LibraryFixture.into;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CxpRendererTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void pageRendersItsWebWidgetFromTheTemplateAndReportsWhenLoaded() throws Exception {
        Cxp cxp = Cxp.getInstance();
        List<Model> models = new ArrayList<>();
        // The test relies on the local model arriving before getModel returns, since models.get(0)
        // is read below without idling.
        cxp.getModel(into(models), ModelSource.LOCAL);
        List<Intent> loaded = new ArrayList<>();
        // Collects preload broadcasts so the order of the widget and page notices can be checked.
        cxp.registerPreloadItemObserver(intentsInto(loaded));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout insertPoint = new FrameLayout(activity);
        activity.setContentView(insertPoint);

        CxpRenderer renderer = new CxpRenderer(activity);
        renderer.start(models.get(0).getAllPages().get("login"), insertPoint);
        // The page view is the insert point's first child, and the widget's web view is the first
        // child of the page's first child.
        CxpPageRenderer page = (CxpPageRenderer) insertPoint.getChildAt(0);
        WebView webView = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        // Universal access from file URLs must stay off in the widget's web view.
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<title>login-widget</title>"));
        assertTrue(html.contains("<script src=\"cxp/js/dist/android-render.min.js\"></script>"));

        // A synced preference reaches the open page, and the widget data handed over once the page has loaded.
        ((SyncedPreferences) web.getJavascriptInterface("SyncedPreferences")).setItem("theme", "dark");
        // Delivers the update that setItem posted to the main thread.
        idle();
        assertEquals("javascript:window.syncPreferences.update('set','theme','dark')", web.getLastLoadedUrl());
        // Simulates the page finishing; the widget data is sent only after this.
        web.getWebViewClient().onPageFinished(webView, "file:///android_asset/backbase/");
        String widgetData = web.getLastLoadedUrl();
        // The call carries the root element id, the static base URL, the portal URL and a widget
        // object. After those come the log level, the synced preferences set above, and finally
        // 'mobile'.
        assertTrue(widgetData, widgetData.startsWith("javascript:renderWidget('widget-root','file:///android_asset/backbase/static',"
                + "'https://my.bank.example/portalserver',{"));
        assertTrue(widgetData, widgetData.endsWith(",'warn',{'theme':'dark'},'mobile');"));

        // The widget reports its own load. Two notices follow, first for the widget and then for
        // its page login, with status SUCCESS.
        cxp.publishEvent("cxp.item.loaded", new JSONObject("{\"id\":\"login-widget\"}"));
        idle();
        assertEquals("login-widget", loaded.get(0).getStringExtra("id"));
        assertEquals("login", loaded.get(1).getStringExtra("id"));
        assertEquals(PreloadState.SUCCESS, loaded.get(1).getSerializableExtra("status"));

        // Destroying the renderer removes the page view from the insert point.
        renderer.destroy();
        assertEquals(0, insertPoint.getChildCount());
    }

    @Test
    public void everySyncedPreferencesInstanceSharesTheStoreAndChangesArePublished() throws Exception {
        List<Intent> changes = new ArrayList<>();
        // This receiver catches every SyncedPreferenceEvent, so the removal is the second entry,
        // after the earlier set.
        Cxp.getInstance().registerObserver("SyncedPreferenceEvent", intentsInto(changes));
        SyncedPreferences registered = CxpFeatureManager.get(SyncedPreferences.class);
        registered.setItem("theme", "dark");
        // A new instance sees the value the registered one stored, so the store is not held per
        // instance.
        SyncedPreferences fresh = new SyncedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("dark", fresh.getItem("theme"));
        assertEquals(Collections.singletonMap("theme", "dark"), fresh.getAllItems());

        fresh.removeItem("theme");
        // A removed key reads back as an empty string, not null.
        assertEquals("", registered.getItem("theme"));
        idle();
        JSONObject removed = new JSONObject(changes.get(1).getStringExtra("EVENT_DATA"));
        assertEquals("remove theme", removed.getString("action") + " " + removed.getString("key"));
    }
}
