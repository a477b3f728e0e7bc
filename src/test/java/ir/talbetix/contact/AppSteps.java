package ir.talbetix.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.talbetix.bam.nativeweb.R;

/** Steps the app's tests share. */
final class AppSteps {

    /** The lifecycle of the MainActivity that launch started last. */
    static ActivityController<MainActivity> launched;

    /** Starts the manifest's launcher activity and waits for its first page. */
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launched = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = launched.get();
        waitFor(() -> webView(main) != null);
        return main;
    }

    /** MainActivity after user ali logged in through the login page. */
    static MainActivity loggedIn() throws Exception {
        MainActivity main = launch();
        login(main, "ali", "Ali@1234", null);
        waitFor(() -> ProfileLoader.firstName != null && bridge(main, "ContactFeature") != null);
        return main;
    }

    /** Runs the main looper at least once, and until done holds (at most 20 s) for the app's network threads. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The web view of the page in the content frame, or null. */
    static WebView webView(Activity activity) {
        return find(activity.findViewById(R.id.content_frame), WebView.class);
    }

    /** The script the app last loaded into the page, e.g. a feature result, or "null". */
    static String page(WebView webView) {
        return String.valueOf(shadowOf(webView).getLastLoadedUrl());
    }

    static Object bridge(Activity activity, String name) {
        WebView webView = webView(activity);
        return webView == null ? null : shadowOf(webView).getJavascriptInterface(name);
    }

    static LoginFeature loginBridge(Activity activity) {
        return (LoginFeature) bridge(activity, "LoginFeature");
    }

    static String pageId(MainActivity main) {
        return ((PageFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .getArguments().getString("pageId");
    }

    static String title(MainActivity main) {
        return text(main.getWindow().getDecorView(), R.id.toolbar_title);
    }

    static void tapRow(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Logs in through the page bridge and waits for the page's result. */
    static void login(MainActivity main, String user, String password, String otp) throws Exception {
        WebView page = webView(main);
        String before = page(page);
        loginBridge(main).loginWithUsernamePassword(user, password, otp);
        waitFor(() -> !page(page).equals(before));
    }

    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text(activity.getWindow().getDecorView(), R.id.snackbar_text);
    }

    static String text(View root, int id) {
        TextView text = find(root, TextView.class, id);
        return text == null ? null : text.getText().toString();
    }

    /** The next activity of that class the given one started, skipping others. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    static String shared(Activity activity) {
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The list laid out 1080 pixels wide and tall enough for all its rows. */
    static RecyclerView laidOut(View list) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (RecyclerView) list;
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

    /** Whether the step called System.exit, which is vetoed so the test JVM lives on. */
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
