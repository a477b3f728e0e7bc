package ir.talbetix.contact;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user and its pages would: starts MainActivity as the launcher does, logs in
 * through the login page's bridge, and reads what reaches the page's web view.
 */
final class Pages {

    private Pages() {
    }

    /** MainActivity started from the launcher, with the first page rendered and its bridge added. */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor(() -> bridge(main, "LoginFeature") != null);
        return main;
    }

    /** MainActivity after the login page logged in user ali, showing an after-login page. */
    static MainActivity loggedIn() throws Exception {
        MainActivity main = start();
        ((LoginFeature) bridge(main, "LoginFeature")).loginWithUsernamePassword("ali", "Ali@1234", "");
        waitFor(() -> bridge(main, "ContactFeature") != null && ProfileLoader.firstName != null);
        return main;
    }

    /** The web view of the page on screen, or null. */
    static WebView web(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The object a page script reaches under that name, or null. */
    static Object bridge(Activity activity, String name) {
        WebView web = web(activity);
        return web == null ? null : shadowOf(web).getJavascriptInterface(name);
    }

    /** The last script the app ran in the page, e.g. a feature result. */
    static String script(Activity activity) {
        return String.valueOf(shadowOf(web(activity)).getLastLoadedUrl());
    }

    /** The next activity that the given one started of that class, skipping others. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Text of the last share chooser the activity opened. */
    static String shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Runs the main looper and lets background work (network, AsyncTask) go on until done. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
