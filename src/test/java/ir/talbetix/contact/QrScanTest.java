/*
 * Drives the QR scan bridge end to end under Robolectric. A logged-in main activity asks the
 * contact feature to scan, and the test finds the scanner launch among the activities it started.
 * It then feeds back a success result and a cancel result, and checks what the page and
 * AppConfig.userId receive.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void scannedTextReachesThePage() throws Exception {
        MainActivity main = AppSteps.loggedIn();
        WebView home = AppSteps.webView(main);
        ((ContactFeature) AppSteps.bridge(main, "ContactFeature")).scanQrCode();

        ShadowActivity.IntentForResult scan;
        // Other activities may have been started for result before the scan, so the loop drops
        // them until the request code matches IntentIntegrator.REQUEST_CODE.
        do {
            scan = shadowOf(main).getNextStartedActivityForResult();
        } while (scan.requestCode != IntentIntegrator.REQUEST_CODE);
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "bam://pay/4455")
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        AppSteps.waitFor(() -> AppSteps.page(home).contains("cxpFeatures.ContactFeature.onSuccess"));
        assertTrue(AppSteps.page(home).contains("{\"text\":\"bam:\\/\\/pay\\/4455\"}"));
        assertEquals("bam://pay/4455", AppConfig.userId);

        // The same scan intent is reused for a cancel. A canceled result is expected to report an
        // error and to clear the user id that the success set.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        AppSteps.waitFor(() -> AppSteps.page(home).contains("cxpFeatures.ContactFeature.onError"));
        assertTrue(AppSteps.page(home).contains("{\"error\":\"Scan Cancelled\"}"));
        assertNull(AppConfig.userId);
    }
}
