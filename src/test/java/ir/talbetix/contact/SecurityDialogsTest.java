/*
 * Covers two guards of the main screen under Robolectric. A build whose tags contain test-keys is
 * treated as rooted and gets a dialog with no drawer menu. The web view client lets URLs under the
 * portal through, but answers any other URL with an empty response and a violation dialog.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import ir.talbetix.bam.nativeweb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SecurityDialogsTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void rootedDeviceGetsTheDialogInsteadOfTheMenu() {
        // The tags are set before the activity is built, so the check made during setup sees them.
        ShadowBuild.setTags("release-keys,test-keys");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Idling the main looper runs posted work, which is when the dialog is expected to appear.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.device_rooted_title), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.device_rooted_message), shadowOf(dialog).getMessage().toString());
        // A null adapter shows the drawer menu was never filled.
        assertNull(main.drawerList.getAdapter());
    }

    @Test
    public void urlOutsideTheWhitelistGetsTheViolationDialog() {
        MainActivity main = AppSteps.launch();
        WebView web = AppSteps.webView(main);

        // A URL under the remote portal root must pass without any dialog appearing.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://my.bank.example/portalserver/static/app.js");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        WebResourceResponse blocked = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://tracker.example/steal.js");
        shadowOf(Looper.getMainLooper()).idle();
        // The blocked request is expected to get a response object that carries no data.
        assertNull(blocked.getData());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Security Violation", shadowOf(dialog).getTitle().toString());
        assertEquals("URL blocked by whitelist: https://tracker.example/steal.js", shadowOf(dialog).getMessage().toString());
    }
}
