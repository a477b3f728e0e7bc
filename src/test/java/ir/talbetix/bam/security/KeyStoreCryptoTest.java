package ir.talbetix.bam.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import ir.talbetix.contact.Phone;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreCryptoTest {
    @Rule public Phone phone = new Phone();

    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordSealedOnceOpensWithALaterInstance() throws Exception {
        String sealed = new KeyStoreCrypto(app).encrypt("رمز Ali@1234");
        assertFalse(sealed.contains("Ali@1234"));
        assertEquals("رمز Ali@1234", new KeyStoreCrypto(app).decrypt(sealed));
    }

    @Test
    public void missingOrDamagedPasswordGivesNull() throws Exception {
        KeyStoreCrypto crypto = new KeyStoreCrypto(app);
        assertNull(crypto.encrypt(null));
        assertNull(crypto.decrypt(null));
        assertNull(crypto.decrypt("not sealed"));
        JSONObject sealed = new JSONObject(crypto.encrypt("Ali@1234"));
        sealed.put("data", Base64.encodeToString(new byte[5], Base64.NO_WRAP));
        assertNull(crypto.decrypt(sealed.toString()));
    }
}
