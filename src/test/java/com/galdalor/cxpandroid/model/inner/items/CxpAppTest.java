/*
 * Tests model parsing, using a broken inline JSON string and the shared test model. It covers
 * validity and the error reason, sitemap page lookup, page order, preloaded items and item types.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.core.parser.PortalParser;
import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Renderable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.item;
import static com.galdalor.cxpandroid.LibraryFixture.testModel;
import static org.junit.Assert.*;

/** Parsing a model file, and the views of it that the app and the preloading use. */
@RunWith(RobolectricTestRunner.class)
public class CxpAppTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void malformedModelsComeBackInvalidWithTheReason() {
        // The JSON stops after a key. Parsing must still return an app, marked invalid, rather
        // than throw.
        CxpApp app = PortalParser.parse("{\"pages\": [ {\"id\": }");
        assertFalse(app.isValid());
        assertNotNull(app.getErrorMessage());
    }

    @Test
    public void pageIdsOfASitemapEntryAreKeysOfAllPages() throws Exception {
        CxpApp app = testModel();
        assertTrue(app.isValid());
        // Only p1 is listed for the main navigation entry, while the page map holds both pages in
        // the asserted order, p1 then p2.
        assertEquals(Arrays.asList("p1"), app.getPageIdsFor("Main Navigation"));
        assertEquals(Arrays.asList("p1", "p2"), new ArrayList<>(app.getAllPages().keySet()));
        // An unknown sitemap name gives an empty list, not null.
        assertTrue(app.getPageIdsFor("Footer").isEmpty());
    }

    @Test
    public void preloadedItemsAreFoundAtAnyDepth() throws Exception {
        List<String> ids = new ArrayList<>();
        // w2 sits inside layout l1, so the search has to go below the page's direct children.
        for (Renderable renderable : testModel().getPreloadedItems()) {
            ids.add(renderable.getId());
        }
        assertEquals(Arrays.asList("w1", "w2"), ids);
    }

    @Test
    public void childrenWithAChildrenArrayAreLayouts() throws Exception {
        assertEquals(ItemType.PORTAL, testModel().getType());
        assertEquals(ItemType.WIDGET, item("w1").getType());
        // l1 is typed as a layout because it has a children array.
        assertEquals(ItemType.LAYOUT, item("l1").getType());
    }
}
