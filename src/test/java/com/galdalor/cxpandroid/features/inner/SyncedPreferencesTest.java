package com.galdalor.cxpandroid.features.inner;

import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.features.CxpFeatureManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.talbetix.contact.Phone;

import static com.galdalor.cxpandroid.LibraryFixture.idle;
import static com.galdalor.cxpandroid.LibraryFixture.intentsInto;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SyncedPreferencesTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void everyInstanceSharesTheStoreAndChangesArePublished() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> changes = new ArrayList<>();
        Cxp.getInstance().registerObserver("SyncedPreferenceEvent", intentsInto(changes));
        SyncedPreferences registered = CxpFeatureManager.get(SyncedPreferences.class);
        registered.setItem("theme", "dark");
        SyncedPreferences fresh = new SyncedPreferences(context);
        assertEquals("dark", fresh.getItem("theme"));
        assertEquals(Collections.singletonMap("theme", "dark"), fresh.getAllItems());

        fresh.removeItem("theme");
        assertEquals("", registered.getItem("theme"));
        idle();
        JSONObject set = new JSONObject(changes.get(0).getStringExtra("EVENT_DATA"));
        assertEquals("set dark", set.getString("action") + " " + set.getString("value"));
        JSONObject removed = new JSONObject(changes.get(1).getStringExtra("EVENT_DATA"));
        assertEquals("remove theme", removed.getString("action") + " " + removed.getString("key"));
    }
}
