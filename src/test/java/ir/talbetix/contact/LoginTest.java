/*
 * Drives login through LoginFeature against the local portal server and checks what reaches the
 * page and the user. Results reach the page as a javascript: URL that sets a payload and calls
 * onSuccess or onError, so most checks read the web view's last loaded URL. A successful login
 * replaces the drawer rows, loads the profile, moves to home with ContactFeature registered
 * instead of LoginFeature, and offers fingerprint login. Later tests cover one-time codes, local
 * input checks, the mapping of server errors to page codes and messages, and the about and
 * fingerprint-support answers.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galdalor.cxpandroid.features.CxpFeatureManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.talbetix.bam.activities.CustomDialogActivity;
import ir.talbetix.bam.nativeweb.R;

/**
 * Login through the page bridge LoginFeature.loginWithUsernamePassword, and the rules its results rest on;
 * LoginFeature.aboutPage and isFingerprintEnable answer the page that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule public Phone phone = new Phone();

    /**
     * Messages that several server codes in the tables below share.
     */
    private static final String WRONG_CREDENTIALS = "رمز عبور و یا نام کاربری شما اشتباه است";
    private static final String NO_CONNECTION = "خطا در اتصال به سرور. لطفا مجددا سعی نمایید";
    private static final String WRONG_CODE = "رمز یکبار مصرف اشتباه است. لطفا مجددا سعی نمایید.";

    @Test
    public void loginOpensTheAfterLoginMenuWithProfileAndFingerprintOffer() throws Exception {
        MainActivity main = AppSteps.launch();
        WebView loginPage = AppSteps.webView(main);
        AppSteps.login(main, "ali", "Ali@1234", null);
        String result = AppSteps.page(loginPage);
        // On success the payload carries the XSRF token, the session cookie and isEnableOTP false,
        // and it passes through JSON.stringify before onSuccess gets it.
        assertTrue(result, result.startsWith("javascript:var payload={\"xsrf\":\""));
        assertTrue(result, result.contains(",\"cookie\":\"JSESSIONID=") && result.contains(",\"isEnableOTP\":false};"));
        assertTrue(result, result.endsWith("cxpFeatures.LoginFeature.onSuccess(JSON.parse(JSON.stringify(payload)))"));

        // The profile arrives after the page has been told, so the test waits for the name to
        // appear in the header.
        AppSteps.waitFor(() -> "علی رضایی".equals(AppSteps.text(main.getWindow().getDecorView(), R.id.name)));
        assertTrue(((ImageView) main.findViewById(R.id.circleView)).getDrawable() instanceof BitmapDrawable);

        ListAdapter rows = ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter();
        String[] titles = {"خانه", "تاریخچه", "تنظیمات ورود با اثر انگشت", "خروج"};
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((NavItem) rows.getItem(i)).getTitle());
        }
        // Home gets a new web view, so the login view being replaced marks the page switch.
        AppSteps.waitFor(() -> AppSteps.webView(main) != loginPage);
        assertEquals("home", AppSteps.pageId(main));
        assertNotNull(AppSteps.bridge(main, "ContactFeature"));
        // Once logged in, the LoginFeature bridge is no longer registered.
        assertNull(CxpFeatureManager.get(LoginFeature.class));

        // Discards the activity started for a result, so the next started activity read is the
        // fingerprint offer.
        shadowOf(main).getNextStartedActivityForResult();
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(main, CustomDialogActivity.class), offer.getComponent());
        assertEquals(CustomDialogActivity.DialogType.FINGERPRINT_FIRST_VIEW, offer.getSerializableExtra("type"));
    }

    @Test
    public void oneTimeCodeIsAskedForThenChecked() throws Exception {
        MainActivity main = AppSteps.launch();
        WebView page = AppSteps.webView(main);
        // This account uses one-time codes, so a first login without one only tells the page to
        // ask: isEnableOTP true, with no token or cookie.
        AppSteps.login(main, "sara", "Sara@1234", null);
        assertEquals("javascript:var payload={\"isEnableOTP\":true};cxpFeatures.LoginFeature.onSuccess(JSON.parse(JSON.stringify(payload)))",
                AppSteps.page(page));

        // A wrong code fails as 401 with a snackbar; the right code then completes the login with
        // isEnableOTP false.
        AppSteps.login(main, "sara", "Sara@1234", "111111");
        assertTrue(AppSteps.page(page).contains("{\"error\":\"401\"};cxpFeatures.LoginFeature.onError("));
        assertEquals("رمز یکبارمصرف اشتباه است. لطفا مجددا سعی نمایید.", AppSteps.snackbar(main));

        AppSteps.login(main, "sara", "Sara@1234", "482913");
        assertTrue(AppSteps.page(page).contains("\"isEnableOTP\":false"));
    }

    @Test
    public void anUnreachableSessionFetchIsAFailedLoginNotAnEarlierToken() throws Exception {
        MainActivity main = AppSteps.launch();
        WebView page = AppSteps.webView(main);
        // An earlier token is left in place and the portal made unreachable on port 1; the login
        // must fail with 401 instead of going on with the old token.
        AppConfig.xsrfToken = "XSRF-TOKEN=EARLIER";
        String baseUrl = AppConfig.baseUrl;
        AppConfig.baseUrl = "https://my.bank.example:1/portalserver";
        try {
            AppSteps.login(main, "ali", "Ali@1234", null);
        } finally {
            // Restored even if the login throws, so later steps and tests reach the real portal.
            AppConfig.baseUrl = baseUrl;
        }
        assertTrue(AppSteps.page(page), AppSteps.page(page).contains("{\"error\":\"401\"};cxpFeatures.LoginFeature.onError("));
    }

    @Test
    public void pageChecksComeBeforeAnyRequestAndStopAtTheFirstFailure() throws Exception {
        MainActivity main = AppSteps.launch();
        WebView page = AppSteps.webView(main);
        LoginFeature bridge = AppSteps.loginBridge(main);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the bridge fails with NoNetworkAccess before it looks at the
        // empty inputs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bridge.loginWithUsernamePassword("", "", null);
        assertError(page, "NoNetworkAccess", "ارتباط شما با اینترنت برقرار نمی باشد.");
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Checks run in this order and stop at the first failure: blank username after trimming, a
        // username with an inner space, then an empty password. Surrounding spaces alone pass the
        // username checks.
        bridge.loginWithUsernamePassword("  ", "", null);
        assertError(page, "UserName Is Required", "نام کاربری را وارد نمایید");
        bridge.loginWithUsernamePassword("a b", "", null);
        assertError(page, "UserName Is Not Valid", "نام کاربری نمی تواند شامل کاراکتر فاصله باشد.");
        bridge.loginWithUsernamePassword(" ali ", "", null);
        assertError(page, "Password Is Required", "رمز عبور را وارد نمایید.");
    }

    @Test
    public void pageGets999ForMultiFactorCodesAnd401Otherwise() {
        MainActivity main = AppSteps.launch();
        WebView page = AppSteps.webView(main);
        LoginFeature bridge = AppSteps.loginBridge(main);
        // Multi-factor codes give 999 in either letter case and with status 401 or 200; a null or
        // empty message gives 401.
        Object[][] cases = {
                {401, "MULTI_FACTOR__RETRY_COUNT_IS_EXCEEDED", "999"},
                {401, "could_not_find_valid_multi_factor_entry", "999"},
                {0, null, "401"},
                {200, "COULD_NOT_FIND_VALID_MULTI_FACTOR_ENTRY", "999"},
                {200, "", "401"},
        };
        for (Object[] c : cases) {
            bridge.statusCode = (Integer) c[0];
            bridge.errorMessage = (String) c[1];
            // A token is present each time, so the page code depends only on the status and
            // message set above.
            AppConfig.xsrfToken = "12345";
            // Calling handleResult directly sets the outcome without any request being made.
            bridge.new LoginTask().handleResult(null);
            // Running the main looper's queued work makes the page URL current before the assert.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c[1] + " " + AppSteps.page(page),
                    AppSteps.page(page).startsWith("javascript:var payload={\"error\":\"" + c[2] + "\"};cxpFeatures.LoginFeature.onError("));
        }
    }

    @Test
    public void eachServerErrorCodeHasItsMessage() {
        MainActivity main = AppSteps.launch();
        // Fallbacks: null and LOGIN_COUNT_LIMITATION_EXCEED get the connection message, an
        // unlisted code gets the wrong-credentials one, and the gateway time-out message ends with
        // a period.
        String[][] cases = {
                {"USERNAME_OR_PASSWORD_IS_INVALID", WRONG_CREDENTIALS},
                {"YOU_HAVE_MORE_THAN_3_TIME_UNSUCCESSFULL_LOGIN_YOU_SHOULD_WAIT",
                        "به علت تعداد تلاش بیش از حد مجاز برای ورود ، نام کاربری شما به مدت دو ساعت مسدود می باشد."},
                {"user_is_not_active", "نام کاربری شما غیر فعال می باشد."},
                {"USER_NOT_FOUND", WRONG_CREDENTIALS},
                {"CAN_NOT_CONNECT_TO_SERVER", NO_CONNECTION},
                {null, NO_CONNECTION},
                {"LOGIN_COUNT_LIMITATION_EXCEED", NO_CONNECTION},
                {"MULTI_FACTOR__RETRY_COUNT_IS_EXCEEDED", WRONG_CODE},
                {"COULD_NOT_FIND_VALID_MULTI_FACTOR_ENTRY", WRONG_CODE},
                {"504 GATEWAY TIME-OUT", NO_CONNECTION + "."},
                {"SOMETHING_ELSE", WRONG_CREDENTIALS},
        };
        for (String[] c : cases) {
            main.lastError = c[0];
            // Status 401 is the branch that picks its message from lastError.
            main.handleLoginStatus(401);
            assertEquals(c[0], c[1], AppSteps.snackbar(main));
        }
    }

    @Test
    public void aboutAndFingerprintSupportReachThePage() throws Exception {
        MainActivity main = AppSteps.launch();
        // Row 1 of the logged-out drawer is the about page.
        AppSteps.tapRow(main, 1);
        AppSteps.waitFor(() -> "about".equals(AppSteps.pageId(main)) && AppSteps.webView(main) != null);
        WebView about = AppSteps.webView(main);
        LoginFeature bridge = AppSteps.loginBridge(main);

        bridge.aboutPage();
        shadowOf(Looper.getMainLooper()).idle();
        // The version and publish date come back as a JSON payload, with the date's slashes
        // escaped as \/.
        assertEquals("javascript:var payload={\"version\":\"1.0\",\"publishDate\":\"1396\\/05\\/27\"};"
                + "cxpFeatures.LoginFeature.onSuccess(JSON.parse(JSON.stringify(payload)))", AppSteps.page(about));

        bridge.isFingerprintEnable();
        shadowOf(Looper.getMainLooper()).idle();
        // Phone sets up fingerprint hardware, an enrolled print and a secure keyguard, so support
        // is reported as true.
        assertEquals("javascript:var payload={\"isSupportFingerprint\":true};"
                + "cxpFeatures.LoginFeature.onSuccess(JSON.parse(JSON.stringify(payload)))", AppSteps.page(about));
    }

    /**
     * Shared check for the local input errors: the page gets onError with the given code, and a
     * toast shows the given message.
     */
    private static void assertError(WebView page, String error, String toast) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:var payload={\"error\":\"" + error + "\"};cxpFeatures.LoginFeature.onError(JSON.parse(JSON.stringify(payload)))",
                AppSteps.page(page));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
