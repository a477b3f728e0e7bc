/*
 * Launches the app logged out and compares the drawer's adapter, row by row and in order, against
 * the expected titles and icon resources. It then checks that the first page is the login page.
 * Its web view gets a template loaded from the local asset base URL, and once that template
 * reports finished loading, renderWidget is called with the static asset root and the login
 * widget's index.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import ir.talbetix.bam.nativeweb.R;

/** The drawer menu from modelBeforeLogin.json and the first page rendered in PageFragment. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void menuListsTheModelPagesThenRegisterAndLogoutAndTheFirstPageOpens() {
        MainActivity main = AppSteps.launch();

        ListAdapter rows = ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter();
        String[] titles = {"ورود", "درباره ما", "ثبت نام در بام", "خروج"};
        int[] icons = {R.drawable.ic_login_normal, R.drawable.ic_about_normal,
                R.drawable.ic_person_add_black_24dp_normal, R.drawable.ic_exit_to_app_black_24dp_normal};
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < titles.length; i++) {
            NavItem row = (NavItem) rows.getItem(i);
            assertEquals(titles[i], row.getTitle());
            // Robolectric records the resource id a drawable was created from, so icons are
            // compared by id rather than by pixels.
            assertEquals(icons[i], shadowOf(row.getIcon()).getCreatedFromResId());
        }

        assertEquals("login", AppSteps.pageId(main));
        assertEquals("ورود", AppSteps.title(main));

        WebView widget = AppSteps.webView(main);
        ShadowWebView.LoadDataWithBaseURL template = shadowOf(widget).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/backbase/", template.baseUrl);
        assertTrue(template.data.contains("cxp/js/shared/jquery.min.js"));
        // The shadow web view never finishes loading by itself, so the test fires onPageFinished;
        // the render URL checked next is read after it.
        shadowOf(widget).getWebViewClient().onPageFinished(widget, template.baseUrl);
        String render = AppSteps.page(widget);
        assertTrue(render, render.startsWith("javascript:renderWidget('widget-root','file:///android_asset/backbase/static',"));
        assertTrue(render, render.contains("widgets/login/index.html"));
    }
}
