/*
 * Tests the preload helpers for pages, layouts and widgets. Each helper is initialized on an item
 * of the test model and then fed load notices, either as item.loaded local broadcasts from
 * children or as cxp.item.loaded pub-sub events. The receiver registered before each test collects
 * both the test's own broadcasts and the helpers' results, in order, in one list.
 */
package com.galdalor.cxpandroid.rendering.inner.preload;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galdalor.cxpandroid.core.pubsub.CxpPubSub;
import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.rendering.PreloadState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.idle;
import static com.galdalor.cxpandroid.LibraryFixture.idleUntil;
import static com.galdalor.cxpandroid.LibraryFixture.intentsInto;
import static com.galdalor.cxpandroid.LibraryFixture.item;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreloadNotificationHelperTest {
    @Rule public Phone phone = new Phone();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> loaded = new ArrayList<>();
    private LocalBroadcastManager broadcasts;

    @Before
    public void listen() {
        broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.registerReceiver(intentsInto(loaded), new IntentFilter("item.loaded"));
    }

    private String itemLoaded(String id) {
        // Publishes the event the way the web page would, then returns the id of the latest
        // item.loaded broadcast, or null if none has been sent.
        CxpPubSub.publishEvent(context, "cxp.item.loaded", "{\"id\":\"" + id + "\"}", id);
        idle();
        return loaded.isEmpty() ? null : loaded.get(loaded.size() - 1).getStringExtra("id");
    }

    private void childLoaded(String id, PreloadState status) {
        // Sends a child's result directly. The same receiver records it too, so it counts toward
        // loaded.
        broadcasts.sendBroadcast(new Intent("item.loaded").putExtra("id", id).putExtra("status", status));
        idle();
    }

    @Test
    public void aPageSucceedsOnceEveryChildSucceeded() throws Exception {
        PreloadHelperFactory.getHelper(ItemType.PAGE).initialize(context, item("p1"), false);
        // A child's timeout does not settle the page. After the later success for the same child,
        // loaded holds only the two broadcasts sent here.
        childLoaded("w1", PreloadState.TIMEOUT);
        childLoaded("w1", PreloadState.SUCCESS);
        assertEquals(2, loaded.size());
        // Once l1 also succeeds, index 3 holds p1's own success, after the three child broadcasts.
        childLoaded("l1", PreloadState.SUCCESS);
        assertEquals("p1", loaded.get(3).getStringExtra("id"));
        assertEquals(PreloadState.SUCCESS, loaded.get(3).getSerializableExtra("status"));
    }

    @Test
    public void aLayoutSucceedsOnceItsChildrenReportedLoaded() throws Exception {
        PreloadHelperFactory.getHelper(ItemType.LAYOUT).initialize(context, item("l1"), false);
        // The pub-sub event for its child w2 is enough for the layout to report itself loaded.
        assertEquals("l1", itemLoaded("w2"));
    }

    @Test
    public void aWidgetWaitsForItsOwnIdUntilTheReloadTimeout() throws Exception {
        PreloadHelperFactory.getHelper(ItemType.WIDGET).initialize(context, item("w1"), true);
        // An event for another id is ignored, so nothing has been broadcast yet.
        assertEquals(null, itemLoaded("w2"));
        // Waits up to ten seconds, advancing the looper clock, until the timeout notice arrives.
        idleUntil(() -> !loaded.isEmpty());
        assertEquals("w1", loaded.get(0).getStringExtra("id"));
        assertEquals(PreloadState.TIMEOUT, loaded.get(0).getSerializableExtra("status"));
    }
}
