package ir.talbetix.contact;

import android.content.Intent;
import android.os.Looper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void starts() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 20; i++) { Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(100); }
        Intent next;
        while ((next = Shadows.shadowOf(a).getNextStartedActivity()) != null) System.out.println("STARTED " + next);
        System.out.println("TITLE " + ((android.widget.TextView) a.findViewById(ir.talbetix.bam.nativeweb.R.id.toolbar_title)).getText());
    }
}
