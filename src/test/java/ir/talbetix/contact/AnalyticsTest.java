/*
 * Checks that the app's screen views, events and exceptions appear as hits in Robolectric's
 * captured log under the analytics tag.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void screensEventsAndExceptionsReachTheTracker() {
        AppSteps.launch();
        String screen = last(hits());
        // Launching shows the login screen, which sends a screen view hit named login.
        assertTrue(screen, screen.contains("hitType=screenview") && screen.contains("screenName=login"));

        BmiApplication app = BmiApplication.getInstance();
        app.trackEvent("loginFeatures", "csrf", "XSRF-TOKEN is Null");
        String event = last(hits());
        assertTrue(event, event.contains("category=loginFeatures") && event.contains("action=csrf")
                && event.contains("label=XSRF-TOKEN is Null"));

        int sent = hits().size();
        // A null exception sends nothing, so the hit count stays the same.
        app.trackException(null, "LoginAnsyc");
        assertEquals(sent, hits().size());
        app.trackException(new IOException("no route to host"), "LoginAnsyc");
        String exception = last(hits());
        // The exception hit is non-fatal. Its description holds the message and the given
        // location, joined by a dash to the current thread's name.
        assertTrue(exception, exception.contains("hitType=exception") && exception.contains("fatal=false")
                && exception.contains("no route to host") && exception.contains("LoginAnsyc-" + Thread.currentThread().getName()));
    }

    /**
     * Keeps only the captured lines that report a hit, in log order.
     */
    static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            if (item.msg.contains(" hit ")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    static String last(List<String> hits) {
        // Throws if no hit has been logged.
        return hits.get(hits.size() - 1);
    }
}
