/*
 * Loads the library's test model from a JSON resource, finds its items by id, installs it as Cxp's
 * model through reflection, renders items into a Robolectric activity, and collects listener and
 * broadcast results into lists for the tests to assert on. Each testModel, item and serveTestModel
 * call parses the resource again, so objects from separate calls are not shared. Work posted to
 * the main thread runs only when idle or idleUntil drives the looper, so tests call one of them
 * after any step that posts.
 */
package com.galdalor.cxpandroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galdalor.cxpandroid.core.parser.PortalParser;
import com.galdalor.cxpandroid.core.utils.StringUtils;
import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.model.inner.ModelProxy;
import com.galdalor.cxpandroid.model.inner.items.CxpApp;
import com.galdalor.cxpandroid.rendering.CxpRenderer;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library tests' model (test-model.json: pages p1 and p2, web widget w1, layout l1 holding w2, w1 and w2
 * preloaded, sitemap p1 > p2) and the waiting that Robolectric's paused looper needs.
 */
public final class LibraryFixture {

    private LibraryFixture() {}

    /**
     * The stream is closed by try-with-resources even if reading or parsing throws.
     */
    public static CxpApp testModel() throws Exception {
        try (InputStream in = LibraryFixture.class.getResourceAsStream("test-model.json")) {
            return PortalParser.parse(new StringUtils().getStringFromInputStream(in));
        }
    }

    /**
     * Breadth-first search. The list serves as a queue: each visited item appends its children, so
     * the first match at the shallowest depth wins. An id found nowhere ends the loop and throws
     * IllegalArgumentException with the id as its message.
     */
    public static Renderable item(String id) throws Exception {
        List<Renderable> items = new ArrayList<>();
        items.add(testModel());
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                return items.get(i);
            }
            items.addAll(items.get(i).getChildren());
        }
        throw new IllegalArgumentException(id);
    }

    /** Cxp's model source gives the test model from now on. */
    public static void serveTestModel() throws Exception {
        final CxpApp model = testModel();
        // The field is static, since the value is set with a null target. The replacement stays in
        // place until something sets the field again.
        Field proxy = Cxp.class.getDeclaredField("modelProxy");
        proxy.setAccessible(true);
        proxy.set(null, new ModelProxy() {
            @Override
            public void getModel(ModelListener<Model> listener, ModelSource... sourceType) {
                // Answers at once, on the caller's thread, with the same model whatever sources
                // are requested.
                listener.onModelReady(model);
            }

            @Override
            public Model getCachedModel() {
                return model;
            }

            @Override
            public void invalidateModel() {
            }
        });
    }

    /** Renders the item on screen as a page fragment does, and returns the web view of its (first) web widget. */
    public static WebView render(Renderable item) {
        // A fresh activity for each call, driven through its full setup lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout insertPoint = new FrameLayout(activity);
        activity.setContentView(insertPoint);
        new CxpRenderer(activity).start(item, insertPoint);
        View view = insertPoint;
        // Follows only the first child at each level. If that chain ends before a WebView, the
        // cast or a null child makes this fail with an exception.
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    public static ModelListener<Model> into(final List<Model> models) {
        return new ModelListener<Model>() {
            @Override
            public void onModelReady(Model model) {
                models.add(model);
            }

            @Override
            public void onError(String error) {
                // An error is recorded as null so that a failure still adds one entry, and tests
                // can tell it apart from no callback by the list's size.
                models.add(null);
            }
        };
    }

    public static BroadcastReceiver intentsInto(final List<Intent> intents) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intents.add(intent);
            }
        };
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for background work such as network calls. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Ten-second cap. When it runs out the method returns quietly, so callers must assert the
        // condition themselves. Each round advances the looper clock by 100 ms, then sleeps 50 ms
        // of real time so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
