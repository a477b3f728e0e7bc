/*
 * Tests how an item's preferences combine the model's values with the SyncedPreferences feature,
 * and how the item's icons resolve to drawable resources.
 */
package com.galdalor.cxpandroid.model.inner.items;

import android.content.Context;

import com.galdalor.cxpandroid.features.CxpFeatureManager;
import com.galdalor.cxpandroid.features.inner.SyncedPreferences;
import com.galdalor.cxpandroid.model.IconPack;
import com.galdalor.cxpandroid.model.Renderable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import ir.talbetix.bam.nativeweb.R;
import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.item;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderableViewTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void syncedValuesOverrideTheModelsDeclaredPreferencesAndOnlyTrueSwitchesRetainOn() throws Exception {
        Renderable page = item("p1");
        SyncedPreferences synced = CxpFeatureManager.get(SyncedPreferences.class);
        // A synced value takes effect only for a key the model declares; an undeclared key stays
        // unknown to the item.
        synced.setItem("title", "synced");
        synced.setItem("undeclared", "x");
        assertEquals("synced", page.getPreference("title"));
        assertNull(page.getPreference("undeclared"));
        Map<String, String> expected = new HashMap<>();
        expected.put("title", "synced");
        expected.put("retain", "yes");
        assertEquals(expected, page.getPreferences());
        // retain is declared with the value yes, yet hasRetain is false, because only the value
        // true switches it on.
        assertFalse(page.hasRetain());

        // An empty synced value no longer overrides, so the model's own value shows. It is set
        // here as the number 5 and read back as the string "5".
        synced.setItem("title", "");
        page.setPreference("title", 5);
        assertEquals("5", page.getPreference("title"));

        // Without the feature registered, the model's values stand.
        CxpFeatureManager.unregister(synced);
        assertEquals("5", page.getPreference("title"));
        assertEquals("yes", page.getPreferences().get("retain"));
    }

    @Test
    public void iconsResolveTheirStateDrawablesByLowercaseName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Renderable page = item("p1");
        // Lookup by name ignores case. The pressed state here resolves to the same drawable as the
        // normal state.
        IconPack home = page.getIconByName("IC_HOME");
        assertEquals(R.drawable.ic_home_normal, shadowOf(home.getNormal(context)).getCreatedFromResId());
        assertEquals(R.drawable.ic_home_normal, shadowOf(home.getPressed(context)).getCreatedFromResId());
        // An index past the item's icons, or a name the item does not list, gives null rather than
        // throwing.
        assertNull(page.getIconByIndex(2));
        assertNull(page.getIconByName("ic_login"));
        // An icon name with no matching drawable resource gives null.
        assertNull(new CxpIconPack("ic_nothing").getNormal(context));
    }
}
