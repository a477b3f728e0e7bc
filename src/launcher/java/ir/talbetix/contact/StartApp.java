/*
 * Runs the app under Robolectric as one scripted session. start launches the launcher intent, then
 * settle repeatedly idles the main looper and calls follow, which ends activities that called
 * finish(), fires the page-load callbacks once per WebView and launches activities the app asked
 * to start. The running list and the requests and requesters maps are shared by launch, follow and
 * finish, so a result can go back to the activity that asked for it. Both login attempts need the
 * first WebView of the main screen and the LoginFeature object registered on it to exist after the
 * first settle.
 */
package ir.talbetix.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import ir.talbetix.bam.nativeweb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The start command (mvn -B test -Dtest=StartApp, left out of the normal test run): starts the app as a phone's
 * launcher does, follows every activity it starts, prints each screen with its texts, writes PNG screenshots to
 * target/screens/, logs in through the login page's bridge against the portal stand-in, and ends by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * A JUnit rule, so its setup and cleanup run around the start test.
     */
    @Rule public Phone phone = new Phone();

    /** The app's AsyncTasks, one at a time as on a phone; watched to tell when a screen has settled. */
    private final ThreadPoolExecutor background =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /** Running activities, the top one last. */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Activities started for result: the request and the activity that asked. */
    private final Map<Activity, IntentForResult> requests = new HashMap<>();
    /**
     * Keyed by the started activity, with the paused activity that asked for it as the value.
     * Entries are put in launch together with those of requests and removed together in finish.
     */
    private final Map<Activity, Activity> requesters = new HashMap<>();
    /**
     * WebViews that have already had onPageStarted and onPageFinished. Set.add returns false for a
     * view already present, which keeps follow from firing the callbacks twice.
     */
    private final Set<WebView> loaded = new HashSet<>();
    /**
     * Counts saved PNGs. It is incremented before use, so the first file gets the prefix 01, and
     * its final value is printed as the screen total.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Must come before the first launch, so the app's very first AsyncTasks already run on the
        // one-thread executor whose active count and queue settle checks.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // listFiles returns null when the directory does not exist yet, which the loop condition
        // allows for.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The app must declare a launcher activity; otherwise this is null and the next line
        // throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("START " + app.getClass().getName() + ", launcher " + launcher.getComponent().getClassName());
        // A request code of -1 marks a plain start, so launch records no result request for it.
        launch(launcher, -1);
        settle();
        // The first activity started is expected to be MainActivity; the cast throws if it is not.
        MainActivity main = (MainActivity) running.get(0).get();
        show(main, "main");
        showDrawer(main);

        // find walks the content frame depth-first, so this takes the first WebView in layout
        // order; get(0) throws if the frame holds none.
        WebView page = find(main.contentFrame, WebView.class, new ArrayList<WebView>()).get(0);
        // Gets the object the app registered on the page under the script name LoginFeature, so
        // the test can call it directly as a page script would.
        LoginFeature bridge = (LoginFeature) shadowOf(page).getJavascriptInterface("LoginFeature");
        // A wrong password comes first, so the failed state is captured before the successful
        // login.
        login(main, bridge, page, "ali", "Wrong@1234");
        login(main, bridge, page, "ali", "Ali@1234");
        System.out.println("  profile name: " + ((TextView) main.findViewById(R.id.name)).getText());
        showDrawer(main);
        // The activity on top may differ from main if the app started others during login.
        Activity top = running.get(running.size() - 1).get();
        show(top, "end");
        System.out.println("END " + screens + " screens in target/screens, " + running.size() + " activities running, "
                + top.getClass().getSimpleName() + " on top");
    }

    private void login(MainActivity main, LoginFeature bridge, WebView page, String user, String password) throws Exception {
        // The user takes a few seconds to type: what the last attempt showed times out meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("LOGIN " + user + " / " + password + " through the page bridge LoginFeature.loginWithUsernamePassword");
        bridge.loginWithUsernamePassword(user, password, "");
        // Lets the login request and any activities it starts finish before the outcome is read.
        settle();
        System.out.println("  page receives: " + shadowOf(page).getLastLoadedUrl());
        System.out.println("  logged in: " + main.isUserLoggedIn);
        // The label ends in ok or failed, following isUserLoggedIn.
        show(main, "login-" + (main.isUserLoggedIn ? "ok" : "failed"));
    }

    /** Runs the main looper in small steps, following the activities, until nothing is left to do (at most 30 s). */
    private void settle() throws Exception {
        // The 30 s limit is wall-clock time; when it runs out, the loop simply ends without an
        // error.
        long end = System.currentTimeMillis() + 30000;
        // Six quiet rounds in a row are needed, and any busy round resets the count. For example,
        // the shortest settle is six rounds, each advancing the looper 50 ms and sleeping 10 ms of
        // real time.
        for (int quiet = 0; quiet < 6 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // follow runs first, and a change there short-circuits the executor checks. The queue
            // is checked too, because a task can be waiting there without yet being active.
            boolean busy = follow() || background.getActiveCount() > 0 || !background.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            // A longer real sleep after a busy round gives the background thread time to run.
            Thread.sleep(busy ? 50 : 10);
        }
    }

    /** Starts what the app asked to start, ends what finished and hands results back; true if anything happened. */
    private boolean follow() throws Exception {
        boolean changed = false;
        // Iterates a copy because finish removes controllers from running.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                finish(controller);
                changed = true;
            }
        }
        // Stops here when nothing is left running, since the steps below read running.get(0).
        if (running.isEmpty()) {
            return changed;
        }
        // A page put into a WebView finishes loading once, as on a phone (no script runs here).
        for (ActivityController<? extends Activity> controller : running) {
            for (WebView view : find(controller.get().getWindow().getDecorView(), WebView.class, new ArrayList<WebView>())) {
                // Only views given data through loadDataWithBaseURL count, and loaded.add admits
                // each view once.
                if (shadowOf(view).getLastLoadDataWithBaseURL() != null && loaded.add(view)) {
                    String url = shadowOf(view).getLastLoadDataWithBaseURL().baseUrl;
                    shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
                    shadowOf(view).getWebViewClient().onPageFinished(view, url);
                    changed = true;
                }
            }
        }
        List<IntentForResult> started = new ArrayList<>();
        // The phone-wide list of started activities, newest first.
        for (IntentForResult next; (next = shadowOf(running.get(0).get()).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        // Reversed to oldest first, so activities are launched in the order the app started them
        // and the newest ends on top.
        Collections.reverse(started);
        for (IntentForResult next : started) {
            // Each launch pauses the current top, so the last intent in the list ends up as the
            // top activity.
            launch(next.intent, next.requestCode);
            changed = true;
        }
        return changed;
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // Only activities of this package are built; anything else is printed and dropped, and no
        // result will come back for it.
        if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
            System.out.println("STARTED outside the app, not followed: " + intent);
            return;
        }
        // The current top is paused before the new activity is created, as on a phone. It is null
        // for the first launch, so the first activity has no requester.
        Activity parent = running.isEmpty() ? null : running.get(running.size() - 1).pause().get();
        System.out.println("STARTED " + target.activityInfo.name + (requestCode >= 0 ? " for result, request " + requestCode : "")
                + (parent == null ? "" : " by " + parent.getClass().getSimpleName()));
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, leaving the activity resumed
        // and on screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        // A request code below zero means no result is wanted, so plain starts leave both maps
        // untouched.
        if (requestCode >= 0 && parent != null) {
            requests.put(controller.get(), new IntentForResult(intent, requestCode));
            requesters.put(controller.get(), parent);
        }
        // Runs work posted during the lifecycle calls so the screenshot shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        show(controller.get(), "started");
    }

    /** Ends a finished activity; its result code and data are those it had when it called finish(). */
    private void finish(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // The result must be read before the activity is destroyed below.
        int code = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        // Controllers are compared by identity; only the top one was resumed, because launch
        // paused the others.
        boolean top = running.get(running.size() - 1) == controller;
        System.out.println("FINISHED " + activity.getClass().getSimpleName() + ", result " + code + (data == null ? "" : " " + data));
        if (activity instanceof DialogActivity) {
            System.out.println("  update check answer from the portal: code " + ((DialogActivity) activity).resultCode);
        }
        if (top) {
            controller.pause();
        }
        // Stop comes before destroy, in the order a phone uses.
        controller.stop().destroy();
        running.remove(controller);
        // Both entries are removed even when no result is delivered, so the maps never hold
        // destroyed activities. request is non-null whenever requester is, because both were put
        // together.
        Activity requester = requesters.remove(activity);
        IntentForResult request = requests.remove(activity);
        // A requester that is itself finishing gets no result.
        if (requester != null && !requester.isFinishing()) {
            System.out.println("  result to " + requester.getClass().getSimpleName() + ".onActivityResult, request " + request.requestCode);
            // Passing the original request intent lets the shadow match it to the request code,
            // which then reaches the requester's onActivityResult.
            shadowOf(requester).receiveResult(request.intent, code, data);
        }
        // The new last entry was paused when this one was launched, so it is resumed to become the
        // top again.
        if (top && !running.isEmpty()) {
            running.get(running.size() - 1).resume();
        }
    }

    /** Opens the main screen's drawer without animation, shows it with its menu and closes it again. */
    private void showDrawer(MainActivity main) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.RIGHT, false);
        // Because the drawer opens without animation, one idle is enough to lay it out before the
        // capture.
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "menu");
        drawer.closeDrawer(Gravity.RIGHT, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints a screen's visible texts (and those of a dialog shown over it) and saves its PNG. */
    private void show(Activity activity, String label) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("SCREEN " + name + " (" + label + "): " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
        save(activity.getWindow().getDecorView(), name + "-" + label);
        // This is the most recent dialog in the whole app, so it is checked for still showing and
        // for belonging to this activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
            // Dialog files carry no label, but the numeric prefix keeps them from overwriting each
            // other.
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static List<String> texts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return texts;
        }
        // An empty TextView falls through the else-if chain, because a TextView is neither a
        // WebView nor a ViewGroup, and adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof WebView) {
            // The page must have been loaded with loadDataWithBaseURL and contain a title element.
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // Adding 7 skips the length of the opening title tag. For example,
            // "<title>Login</title>" gives substring(7, 12), which is "Login".
            texts.add("[web page " + html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private void save(View view, String name) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // yet gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Screen 3 of "MainActivity-main" becomes 03-MainActivity-main.png, and past 99 the prefix
        // grows to three digits.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Collects matches in pre-order, each view before its children, into the given list and
     * returns that same list.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // For a view that is not a group, the loop condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }
}
