/*
 * Exercises fingerprint login across its screens. The first test follows the one-time offer dialog
 * shown after login into the settings toggle. Turning the toggle on stores the username and a
 * keystore-encrypted password in PrefsStore, and turning it off removes the password. The second
 * drives the sensor through FingerprintActivity and follows the stored credentials into the page's
 * LoginFeature success call, then shows that the server refusing them turns the feature off. The
 * rest cover a denied permission, KeyStoreCrypto's null handling and a stored password that cannot
 * be decrypted.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import ir.talbetix.bam.activities.CustomDialogActivity;
import ir.talbetix.bam.nativeweb.R;
import ir.talbetix.bam.security.KeyStoreCrypto;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    @Rule public Phone phone = new Phone();

    Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened under the app's own store name, so these reads and writes see the same values the app
     * uses.
     */
    PrefsStore prefs = new PrefsStore(app, PrefsStore.prefsName);

    @Test
    public void firstTimeDialogLeadsToSettingsThatEnableAndDisable() throws Exception {
        MainActivity main = AppSteps.loggedIn();
        // Waits until the login flow has moved LoginFeature.password off the typed value before
        // the offer dialog is built.
        AppSteps.waitFor(() -> !"Ali@1234".equals(LoginFeature.password));

        CustomDialogActivity offer = Robolectric.buildActivity(CustomDialogActivity.class,
                AppSteps.started(main, CustomDialogActivity.class)).setup().get();
        // The flag is already set when the dialog is built, before any button is pressed.
        assertTrue(prefs.getBoolean(PrefsStore.keyFingerprintDialogDisplayed));
        offer.findViewById(R.id.btn_dialog_one).performClick();
        assertTrue(offer.isFinishing());

        FingerPrintSettingActivity settings = Robolectric.buildActivity(FingerPrintSettingActivity.class,
                AppSteps.started(offer, FingerPrintSettingActivity.class)).setup().get();
        settings.toggleButton.performClick();
        assertTrue(prefs.getBoolean(PrefsStore.keyFingerprintEnabled));
        assertEquals("ali", prefs.getString(PrefsStore.keyUsername));
        // A fresh KeyStoreCrypto decrypts it, so the device keystore alone is enough to recover
        // the password.
        assertEquals("Ali@1234", new KeyStoreCrypto(app).decrypt(prefs.getString(PrefsStore.keyPassword)));
        assertEquals("غیر فعالسازی", settings.toggleButton.getText().toString());

        settings.toggleButton.performClick();
        assertFalse(prefs.getBoolean(PrefsStore.keyFingerprintEnabled));
        // Turning the feature off deletes the password instead of leaving it stored encrypted.
        assertNull(prefs.getString(PrefsStore.keyPassword));
        assertEquals("فعالسازی", settings.toggleButton.getText().toString());
    }

    @Test
    public void fingerprintHandsStoredCredentialsToThePageAndARejectionDisablesIt() throws Exception {
        // As the settings screen leaves them, with a password changed on the server since.
        prefs.putBoolean(PrefsStore.keyFingerprintEnabled, true);
        prefs.putString(PrefsStore.keyUsername, "ali");
        prefs.putString(PrefsStore.keyPassword, new KeyStoreCrypto(app).encrypt("Old@1234"));
        MainActivity main = AppSteps.launch();
        WebView page = AppSteps.webView(main);

        AppSteps.loginBridge(main).loginWithFingerprint();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.FINGERPRINT_REQUEST_CODE, request.requestCode);
        FingerprintActivity dialog = Robolectric.buildActivity(FingerprintActivity.class, request.intent).setup().get();
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));

        // A failed read shows a toast and keeps the dialog open for another try; the success after
        // it finishes the dialog with result code 1.
        sensor.authenticationFails();
        assertEquals("اثر انگشت معتبر نمی باشد.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(dialog.isFinishing());
        assertEquals(1, shadowOf(dialog).getResultCode());

        // Result 1 makes MainActivity decrypt the stored password and pass userName and pass to
        // the page's onSuccess.
        shadowOf(main).receiveResult(request.intent, 1, null);
        AppSteps.waitFor(() -> AppSteps.page(page).contains("cxpFeatures.LoginFeature.onSuccess"));
        assertTrue(AppSteps.page(page).contains("{\"userName\":\"ali\",\"pass\":\"Old@1234\"}"));

        // The page logs in with them; the server refuses the old password.
        AppSteps.loginBridge(main).loginWithUsernamePassword("Ali", "Old@1234", "null");
        // The refusal is handled off the test thread, so the test waits for the flag to drop; the
        // stored password goes with it.
        AppSteps.waitFor(() -> !prefs.getBoolean(PrefsStore.keyFingerprintEnabled));
        assertNull(prefs.getString(PrefsStore.keyPassword));
    }

    @Test
    public void withoutThePermissionOkOpensTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        // With the permission denied, OK sends the user to this app's details screen in system
        // settings and closes the dialog.
        FingerprintActivity dialog = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        dialog.okButton.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void passwordIsStoredSealedAndAMissingOneGivesNull() throws Exception {
        KeyStoreCrypto crypto = new KeyStoreCrypto(app);
        // The sealed text must not contain the plain password, and null gives null in both
        // directions.
        assertFalse(crypto.encrypt("Ali@1234").contains("Ali@1234"));
        assertNull(crypto.encrypt(null));
        assertNull(crypto.decrypt(null));
    }

    @Test
    public void withoutAReadableStoredPasswordNothingReachesThePage() {
        MainActivity main = AppSteps.launch();
        WebView page = AppSteps.webView(main);
        AppSteps.loginBridge(main).loginWithFingerprint();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FingerprintActivity dialog = Robolectric.buildActivity(FingerprintActivity.class, request.intent).setup().get();
        // With the permission granted and nothing enabled, OK finishes the dialog with result code
        // 2.
        dialog.okButton.performClick();
        assertEquals(2, shadowOf(dialog).getResultCode());

        // Enabled, but the keystore no longer opens what was stored.
        prefs.putBoolean(PrefsStore.keyFingerprintEnabled, true);
        prefs.putString(PrefsStore.keyUsername, "ali");
        // Shaped like a stored iv and data record but not produced by this keystore, so decryption
        // fails.
        prefs.putString(PrefsStore.keyPassword, "{\"iv\":\"AAAA\",\"data\":\"AAAA\"}");
        String before = AppSteps.page(page);
        // Result 1 is delivered as if the sensor matched; the failed decrypt must end in the
        // snackbar with the page left exactly as it was.
        shadowOf(main).receiveResult(request.intent, 1, null);
        AppSteps.waitFor(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals("خطا در لاگین با اثر انشگت. لطفا مجددا سعی نمایید.", AppSteps.snackbar(main));
        assertEquals(before, AppSteps.page(page));
    }
}
