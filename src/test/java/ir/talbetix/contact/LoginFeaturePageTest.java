package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A6: LoginFeature.aboutPage and isFingerprintEnable answer the page that asked. */
@RunWith(RobolectricTestRunner.class)
public class LoginFeaturePageTest {
    @Rule
    public Phone phone = new Phone();

    @Test
    public void aboutAndFingerprintSupportReachThePage() throws Exception {
        MainActivity main = AppSteps.launch();
        AppSteps.tapRow(main, 1);
        AppSteps.waitFor(() -> "about".equals(AppSteps.pageId(main)) && AppSteps.webView(main) != null);
        WebView about = AppSteps.webView(main);
        LoginFeature bridge = AppSteps.loginBridge(main);

        bridge.aboutPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:var payload={\"version\":\"1.0\",\"publishDate\":\"1396\\/05\\/27\"};"
                + "cxpFeatures.LoginFeature.onSuccess(JSON.parse(JSON.stringify(payload)))", AppSteps.page(about));

        bridge.isFingerprintEnable();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:var payload={\"isSupportFingerprint\":true};"
                + "cxpFeatures.LoginFeature.onSuccess(JSON.parse(JSON.stringify(payload)))", AppSteps.page(about));
    }
}
