/*
 * Advances the main looper's clock with idleFor to check a ten-minute session countdown, and
 * presses back and dialog buttons to see which actions end the app. AppSteps.exits serves as the
 * check of whether an action exits. The timing tests depend on the countdown running on the main
 * looper, since idling that looper is what moves it forward.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.galdalor.cxpandroid.Cxp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.talbetix.bam.nativeweb.R;

/** The session timeout dialog, the logout row and the exit dialogs on back. */
@RunWith(RobolectricTestRunner.class)
public class SessionAndExitTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void sessionEndsAfterTenMinutesWithADialogThatLogsOut() throws Exception {
        MainActivity main = AppSteps.loggedIn();
        // Nine minutes and then one more: the dialog must be absent just before the ten-minute
        // mark and present at it, which pins the timeout to ten minutes.
        idle(Duration.ofMinutes(9));
        assertNull(ShadowDialog.getLatestDialog());
        idle(Duration.ofMinutes(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("زمان مجاز برای استفاده از نرم افزار به اتمام رسیده است.",
                AppSteps.text(dialog.getWindow().getDecorView(), R.id.dialog_msg));
        // The timeout dialog offers only OK; its cancel button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancell_btn).getVisibility());
        assertTrue(AppSteps.exits(() -> dialog.findViewById(R.id.dialog_ok_btn).performClick()));
    }

    @Test
    public void aMenuTapWhileLoggedInRestartsTheCountdown() throws Exception {
        MainActivity main = AppSteps.loggedIn();
        idle(Duration.ofMinutes(6));
        // Tapping row 1 at minute 6 restarts the countdown, so nothing shows at minute 15 and the
        // dialog appears at minute 16. Without the restart, the dialog would have shown at minute
        // 10.
        AppSteps.tapRow(main, 1);
        idle(Duration.ofMinutes(9));
        assertNull(ShadowDialog.getLatestDialog());
        idle(Duration.ofMinutes(1));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatingTheLoggedInScreenKeepsItsSessionAndTheOldWindowGetsNoTimeout() throws Exception {
        AppSteps.loggedIn();
        // After recreate, the new activity must keep the portal session and the XSRF token. No
        // timeout dialog may come from the old instance's countdown, even after a full ten
        // minutes.
        AppSteps.launched.recreate();
        assertTrue(Cxp.getInstance().isSessionValid());
        assertNotNull(AppConfig.xsrfToken);
        idle(Duration.ofMinutes(10));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutRowEndsTheSessionAndTheApp() throws Exception {
        MainActivity main = AppSteps.loggedIn();
        // Waiting for the profile photo lets the load finish first, so the later null check proves
        // that logout cleared the photo rather than that it never loaded.
        AppSteps.waitFor(() -> ProfileLoader.profilePhoto != null);
        assertTrue(Cxp.getInstance().isSessionValid());
        assertTrue(AppSteps.exits(() -> AppSteps.tapRow(main, 3)));
        assertFalse(Cxp.getInstance().isSessionValid());
        assertNull(ProfileLoader.profilePhoto);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        MainActivity main = AppSteps.launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but closing it with back animates, so the wait keeps
        // calling computeScroll to drive the animation until the drawer reports closed.
        drawer.openDrawer(Gravity.RIGHT, false);
        main.onBackPressed();
        AppSteps.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.RIGHT);
        });
        // The first back only closes the drawer and shows no exit question.
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("آیا مایل به خروج از همراه بام ملی هستید؟",
                AppSteps.text(ask.getWindow().getDecorView(), R.id.dialog_msg));
        // Cancel dismisses the dialog without exiting. A later back shows a new dialog, and its OK
        // exits.
        assertFalse(AppSteps.exits(() -> ask.findViewById(R.id.dialog_cancell_btn).performClick()));
        assertFalse(ask.isShowing());

        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(AppSteps.exits(() -> again.findViewById(R.id.dialog_ok_btn).performClick()));
    }

    @Test
    public void backOnTheUpdateDialogAsksThenExitsWithResultOne() {
        // DialogActivity answers back with its own exit question. OK finishes it with result code
        // 1, the code MainActivity treats as exit in UpdateDialogTest.
        DialogActivity update = Robolectric.buildActivity(DialogActivity.class).setup().get();
        update.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("آیا مایل به خروج از اپلیکیشن نمونه هستید؟",
                AppSteps.text(ask.getWindow().getDecorView(), R.id.dialog_msg));
        ask.findViewById(R.id.dialog_ok_btn).performClick();
        assertTrue(update.isFinishing());
        assertEquals(1, shadowOf(update).getResultCode());
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
