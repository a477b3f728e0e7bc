package ir.talbetix.bam.security;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypts the stored login password with an AES key of its own alias in AndroidKeyStore. The key
 * needs no user authentication and stays in the keystore across restarts, so text encrypted in one
 * run decrypts in a later one. The encrypted text is a JSON object holding the IV and the
 * ciphertext, both Base64.
 */
@TargetApi(Build.VERSION_CODES.M)
public class KeyStoreCrypto {
    private static final String TAG = KeyStoreCrypto.class.getSimpleName();
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "credentials_key";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final KeyStore keyStore;

    public KeyStoreCrypto(Context context) throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {
        keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
    }

    /**
     * Returns {"iv", "data"} as text, or null when the text is null or the keystore fails.
     */
    public String encrypt(String plain) throws JSONException {
        if (plain == null)
            return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
            JSONObject stored = new JSONObject();
            stored.put("iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
            stored.put("data", Base64.encodeToString(encrypted, Base64.NO_WRAP));
            return stored.toString();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /**
     * Returns the plain text of what encrypt gave, or null when it is null, malformed or the key
     * does not open it.
     */
    public String decrypt(String stored) {
        if (stored == null)
            return null;
        try {
            JSONObject object = new JSONObject(stored);
            byte[] iv = Base64.decode(object.getString("iv"), Base64.NO_WRAP);
            byte[] encrypted = Base64.decode(object.getString("data"), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(iv));
            return new String(cipher.doFinal(encrypted), UTF8);
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    /**
     * The key of this class's alias, generated on first use.
     */
    private SecretKey getKey() throws GeneralSecurityException {
        if (keyStore.containsAlias(KEY_ALIAS))
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(false)
                .build());
        return keyGenerator.generateKey();
    }
}
