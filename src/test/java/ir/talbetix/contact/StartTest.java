/*
 * Checks the process state Robolectric has built before the test body runs, then launches the main
 * activity and checks what it starts first.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.configurations.CxpConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The application starts its analytics tracker and the portal library from configs.js; the launcher opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void launcherStartsTheAppWithItsTrackerAndPortalConfiguration() {
        assertEquals(BmiApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP));
        CxpConfiguration configuration = Cxp.getInstance().getConfiguration();
        // The local context root is an asset URL, so pages load from the APK, while the remote
        // root points at the portal server. The download link in UpdateDialogTest shares this
        // remote prefix.
        assertEquals("file:///android_asset/backbase/static", configuration.getContextRoot());
        assertEquals("https://my.bank.example/portalserver", configuration.getRemoteContextRoot());
        assertEquals("backbase/static/conf/modelBeforeLogin.json", configuration.getLocalModelPath());

        MainActivity main = AppSteps.launch();

        // The first activity started for result is expected to be the update check DialogActivity,
        // with request code 1.
        ShadowActivity.IntentForResult updateCheck = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(new ComponentName(main, DialogActivity.class), updateCheck.intent.getComponent());
        assertEquals(1, updateCheck.requestCode);
        // A login bridge must already be registered before any login.
        assertNotNull(AppSteps.loginBridge(main));
    }
}
