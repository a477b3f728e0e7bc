/*
 * Exercises the update check dialog by rewriting the package's versionCode in Robolectric's
 * package manager, so that each code draws a different answer from the portal. Code 9 gets an
 * optional update, 7 a forced one, 5 a retired version, 11 a notice, and 10 with product id 99 a
 * server error. Each dialog finishes with RESULT_CANCELED to let the app go on, or with 1 to make
 * it exit. The first test shows MainActivity reacting to those two codes.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The update check dialog against the portal stand-in. Other version codes are the package's own versionCode,
 * as another build of the app would report it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @Rule public Phone phone = new Phone();

    /**
     * The optional and forced cases expect the same server text; only their button behaviour tells
     * them apart.
     */
    private static final String SERVER_MESSAGE = "نسخه جدید برنامه منتشر شده است. لطفا برنامه را به روز کنید.";

    @Test
    public void currentVersionLetsTheAppGoOnAndResultOneExits() {
        MainActivity main = AppSteps.launch();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
        // The unchanged versionCode counts as current, so the dialog is expected to close by
        // itself.
        AppSteps.waitFor(dialog::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // Feeding the results back to MainActivity: RESULT_CANCELED lets it stay, and 1 makes it
        // exit.
        assertFalse(AppSteps.exits(() -> shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)));
        assertTrue(AppSteps.exits(() -> shadowOf(main).receiveResult(started.intent, 1, null)));
    }

    @Test
    public void optionalUpdateOpensTheLinkOrGoesOn() {
        DialogActivity dialog = check(9);
        assertEquals(SERVER_MESSAGE, dialog.bodyText.getText().toString());
        dialog.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, closed(dialog));

        // A fresh dialog is needed for the OK path because the first one has already finished.
        dialog = check(9);
        assertEquals("دانلود نسخه جدید", dialog.okButton.getText().toString());
        dialog.okButton.performClick();
        assertEquals(1, closed(dialog));
        // Besides closing with 1, OK on an optional update opens the download page in a browser.
        Intent browser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://my.bank.example/portalserver/index?p=download", browser.getDataString());
    }

    @Test
    public void forcedUpdateExitsOnCancel() {
        DialogActivity dialog = check(7);
        assertEquals(SERVER_MESSAGE, dialog.bodyText.getText().toString());
        dialog.cancelButton.performClick();
        assertEquals(1, closed(dialog));
    }

    @Test
    public void retiredVersionOnlyExits() {
        DialogActivity dialog = check(5);
        assertEquals("در حال حاضر امکان استفاده از نرم افزار مقدور نمی باشد.", dialog.bodyText.getText().toString());
        assertEquals(View.GONE, dialog.okButton.getVisibility());
        // A retired version hides OK and relabels cancel as exit, so the only way out is result 1.
        assertEquals("خروج", dialog.cancelButton.getText().toString());
        dialog.cancelButton.performClick();
        assertEquals(1, closed(dialog));
    }

    @Test
    public void noticeIsShownOnlyWhenLongerThanFiveCharacters() {
        DialogActivity dialog = check(11);
        assertEquals("این نسخه هنوز منتشر نشده و فقط برای آزمایش است.", dialog.bodyText.getText().toString());
        assertEquals("تایید", dialog.cancelButton.getText().toString());
        dialog.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, closed(dialog));

        dialog = check(11);
        // A notice is shown only when the trimmed message is longer than five characters. This
        // value trims to five, so showResult is expected to finish at once with RESULT_CANCELED
        // instead of showing it.
        dialog.correctMsg = "  12345 ";
        // showResult is called directly on a new inner task with a null argument, without any
        // network round trip.
        dialog.new UpdateCheckTask().showResult(null);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }

    @Test
    public void serverErrorOffersRetryOrExit() {
        // Product id 99 draws a server error. Both dialogs are built while it is set, and it goes
        // back to 2 before the retry, so the retry gets a normal answer and finishes with
        // RESULT_CANCELED.
        AppConfig.productId = 99;
        DialogActivity dialog = check(10);
        DialogActivity other = check(10);
        AppConfig.productId = 2;
        assertEquals("ارتباط با سرور برقرار نمی باشد. لطفا مجددا سعی نمایید.", dialog.bodyText.getText().toString());
        assertEquals("تلاش مجدد", dialog.okButton.getText().toString());
        dialog.okButton.performClick();
        AppSteps.waitFor(dialog::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // The second error dialog covers the other button: cancel exits with 1.
        other.cancelButton.performClick();
        assertEquals(1, closed(other));
    }

    @Test
    public void offlineShowsTheMessageAndExits() {
        // With no active network, the offline message is expected to be showing right after setup,
        // so no wait is needed before reading it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertEquals("خطا در اتصال به اینترنت", dialog.bodyText.getText().toString());
        dialog.okButton.performClick();
        assertEquals(1, closed(dialog));
    }

    /** Opens the dialog as a build with this versionCode and waits for the portal's answer. */
    private static DialogActivity check(int versionCode) {
        Context app = RuntimeEnvironment.getApplication();
        // The versionCode is changed on Robolectric's mutable package info before the dialog is
        // built, so the check that runs during setup sees the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Returns once the dialog has either finished by itself or shown its body. Waiting only
        // for the body would never succeed for the cases that finish at once.
        AppSteps.waitFor(() -> dialog.isFinishing() || dialog.bodyLayout.getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static int closed(DialogActivity dialog) {
        // Fails first when the dialog has not finished, so any code returned belongs to a closed
        // dialog.
        assertTrue(dialog.isFinishing());
        return shadowOf(dialog).getResultCode();
    }
}
