/*
 * Robolectric tests of the screen shown after login. They cover the navigation drawer's entries
 * and selection, the idle timeout that closes the screen and ends the session, a destroyed screen
 * leaving the session alive, and a blocked request raising an alert whose button closes the
 * screen. They build on the shared steps that launch the app, log in and pump the main looper.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.webkit.WebView;

import ir.talbetix.bam.nativeweb.R;

import java.time.Duration;

import com.galdalor.cxpandroid.Cxp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void drawerListsTheAfterLoginPagesAndIdleTimeFinishes() throws Exception {
        // Logs in first, so the after-login screen starts with a session and a loaded profile.
        AppSteps.loggedIn();
        AfterLoginActivity after = Robolectric.buildActivity(AfterLoginActivity.class).setup().get();
        // The page's bridge is attached asynchronously, so the test waits until the web view
        // exposes it.
        AppSteps.waitFor(() -> AppSteps.bridge(after, "ContactFeature") != null);

        Menu menu = ((NavigationView) after.findViewById(R.id.navigation)).getMenu();
        // The drawer holds exactly two pages, and the second has an icon. The first is checked and
        // titles the action bar, and the header shows the logged-in user's name.
        assertEquals(2, menu.size());
        assertEquals("خانه", menu.getItem(0).getTitle().toString());
        assertEquals("تاریخچه", menu.getItem(1).getTitle().toString());
        assertNotNull(menu.getItem(1).getIcon());
        assertTrue(menu.getItem(0).isChecked());
        assertEquals("خانه", after.getSupportActionBar().getTitle().toString());
        assertEquals("علی رضایی", AppSteps.text(after.getWindow().getDecorView(), R.id.name));

        // Selecting identifier 1 opens the second page. The title changes only after that page
        // loads, hence the wait.
        menu.performIdentifierAction(1, 0);
        AppSteps.waitFor(() -> "تاریخچه".equals(String.valueOf(after.getSupportActionBar().getTitle())));
        assertTrue(menu.getItem(1).isChecked());
        // The newly shown page's web view carries the bridge as well.
        assertNotNull(AppSteps.bridge(after, "ContactFeature"));

        // 99 s of idle time leaves the screen open. One more second reaches 100 s, which finishes
        // the screen and invalidates the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(99));
        assertFalse(after.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(after.isFinishing());
        assertFalse(Cxp.getInstance().isSessionValid());
    }

    @Test
    public void aDestroyedScreenLeavesTheSessionToTheNextOne() throws Exception {
        AppSteps.loggedIn();
        // Runs the whole lifecycle through to destroy, so that no idle timer remains to fire
        // afterwards.
        Robolectric.buildActivity(AfterLoginActivity.class).setup().pause().stop().destroy();
        // The same 100 s that closes a live screen leaves the session valid here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(Cxp.getInstance().isSessionValid());
    }

    @Test
    public void securityViolationAlertClosesTheScreen() {
        AfterLoginActivity after = Robolectric.buildActivity(AfterLoginActivity.class).setup().get();
        AppSteps.waitFor(() -> AppSteps.webView(after) != null);
        WebView web = AppSteps.webView(after);

        // A request to a host outside the allow-list triggers the alert; the response returned is
        // not checked.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://tracker.example/steal.js");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Security Violation", shadowOf(alert).getTitle().toString());
        // Confirming the alert closes the screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(after.isFinishing());
    }
}
