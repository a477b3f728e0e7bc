package ir.talbetix.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.talbetix.bam.nativeweb.R;

/**
 * Steps T1's tests share: launching the app as the launcher does, waiting for its background work, finding what
 * it shows, and noticing when it ends the process.
 */
final class AppSteps {

    /** Starts the launcher activity from the manifest and waits until its first page is rendered. */
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        waitFor(() -> webView(main) != null);
        return main;
    }

    /** Lets the main looper and the app's network threads run until done holds, for at most 20 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The web view of the page shown in the content frame, or null. */
    static WebView webView(Activity activity) {
        return find(activity.findViewById(R.id.content_frame), WebView.class);
    }

    /** What the page got last: the script the app loaded into its web view. */
    static String page(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Taps a row of the drawer menu. */
    static void tapRow(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static LoginFeature loginBridge(MainActivity main) {
        return (LoginFeature) shadowOf(webView(main)).getJavascriptInterface("LoginFeature");
    }

    /** Logs in through the page bridge and waits until the page has the result. */
    static void login(MainActivity main, String user, String password, String otp) throws Exception {
        WebView page = webView(main);
        String before = page(page);
        loginBridge(main).loginWithUsernamePassword(user, password, otp);
        waitFor(() -> page(page) != null && !page(page).equals(before));
    }

    /** The text of the last snackbar shown. */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView text = find(activity.getWindow().getDecorView(), TextView.class, R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static TextView text(View root, int id) {
        return find(root, TextView.class, id);
    }

    static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, View.NO_ID);
    }

    private static <T extends View> T find(View view, Class<T> type, int id) {
        T found = null;
        if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
            found = type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T inner = find(group.getChildAt(i), type, id);
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    /** Runs the step and tells whether it called System.exit, which is vetoed so the test JVM lives on. */
    static boolean exits(Runnable step) {
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            step.run();
        } catch (RuntimeException e) {
            if (!exited[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(null);
        }
        return exited[0];
    }
}
