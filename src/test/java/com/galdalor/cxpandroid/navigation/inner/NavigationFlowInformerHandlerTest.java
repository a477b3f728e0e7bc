package com.galdalor.cxpandroid.navigation.inner;

import android.webkit.WebView;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.LibraryFixture;
import com.galdalor.cxpandroid.navigation.NavigationEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.idle;
import static com.galdalor.cxpandroid.LibraryFixture.item;
import static com.galdalor.cxpandroid.LibraryFixture.render;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationFlowInformerHandlerTest {
    @Rule public Phone phone = new Phone();

    private final Cxp cxp = Cxp.getInstance();
    private final List<NavigationEvent> events = new ArrayList<>();

    @Before
    public void serveTestModel() throws Exception {
        LibraryFixture.serveTestModel();
    }

    @Test
    public void aSitemapHrefResolvesToItsPage() {
        cxp.registerNavigationEventListener(events::add);
        cxp.postNavigationRequest("w1", "two");
        idle();
        assertEquals(NavigationEvent.Relationship.CHILD, events.get(0).getRelationship());
        assertEquals("p2", events.get(0).getTargetPageUri());
    }

    @Test
    public void linksInAWidgetLeavingTheContextRootBecomeNavigation() throws Exception {
        cxp.registerNavigationEventListener(events::add);
        WebView page = render(item("w1"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "file:///android_asset/backbase/static/widgets/about/index.html"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/help"));
        idle();
        assertEquals(1, events.size());
        assertEquals(NavigationEvent.Relationship.EXTERNAL, events.get(0).getRelationship());
        assertEquals("https://www.example.org/help", events.get(0).getTargetPageUri());
    }
}
