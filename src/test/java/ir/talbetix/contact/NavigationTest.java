/*
 * Checks how the app moves between pages. Drawer rows and links inside a widget either swap the
 * shown page, hand a URL to the browser, or open the portal's registration page in it. A CHILD
 * navigation event pushes a page onto the fragment back stack. The home button pops that page
 * while the stack has entries, and once the stack is empty it opens the drawer instead.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.navigation.NavigationEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetix.bam.nativeweb.R;

/** Drawer rows, widget navigation events and the back stack. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void drawerRowsAndWidgetLinksOpenPagesOrTheBrowser() {
        MainActivity main = AppSteps.launch();
        // Discards any activity started during launch, so later reads see only what navigation
        // starts.
        shadowOf(main).getNextStartedActivity();
        WebView login = AppSteps.webView(main);

        AppSteps.tapRow(main, 1);
        AppSteps.waitFor(() -> AppSteps.webView(main) != login);
        assertEquals("about", AppSteps.pageId(main));
        assertEquals("درباره ما", AppSteps.title(main));

        WebView about = AppSteps.webView(main);
        WebViewClient client = shadowOf(about).getWebViewClient();
        // The widget's own asset files load in the web view; a bare page id such as login is taken
        // over and navigates the app instead.
        assertFalse(client.shouldOverrideUrlLoading(about, "file:///android_asset/backbase/static/widgets/about/index.html"));
        assertTrue(client.shouldOverrideUrlLoading(about, "login"));
        AppSteps.waitFor(() -> "login".equals(AppSteps.pageId(main)));
        assertEquals("ورود", AppSteps.title(main));

        assertTrue(client.shouldOverrideUrlLoading(about, "www.example.org/help"));
        AppSteps.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/help", browser.getDataString());

        // Row 2 is registration, which opens in the browser and not as an app page.
        AppSteps.tapRow(main, 2);
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals("https://my.bank.example/portalserver/index?p=register", register.getDataString());
    }

    @Test
    public void childPageGoesOnTheBackStackAndHomePopsItThenOpensTheDrawer() {
        MainActivity main = AppSteps.launch();
        FragmentManager fragments = main.getSupportFragmentManager();

        // The shipped sitemaps are flat, so a CHILD event goes to the app's listener as the library delivers it.
        Cxp.getInstance().getNavigationEventListener().onNavigationEvent(
                new NavigationEvent("history", NavigationEvent.Relationship.CHILD));
        AppSteps.waitFor(() -> "history".equals(AppSteps.pageId(main)));
        assertEquals(1, fragments.getBackStackEntryCount());
        // The title stays that of the page the child was opened from.
        assertEquals("ورود", AppSteps.title(main));

        // With an entry on the back stack, home goes back rather than opening the drawer.
        shadowOf(main).clickMenuItem(android.R.id.home);
        AppSteps.waitFor(() -> "login".equals(AppSteps.pageId(main)));
        assertEquals(0, fragments.getBackStackEntryCount());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(android.R.id.home);
        // computeScroll moves the drawer's slide forward; the drawer opens from the right edge.
        AppSteps.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
    }
}
