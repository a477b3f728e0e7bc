// Stand-in for the device keystore: an in-memory "AndroidKeyStore" JCA provider for runs without a phone.
package devicekeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides KeyStore type "AndroidKeyStore" holding secret keys by alias, and KeyGenerator "AES"
 * taking an android.security.keystore.KeyGenParameterSpec, whose key is stored under the spec's
 * keystore alias. Keys live as long as the JVM, which is the phone's lifetime in a run. The keys
 * are plain AES keys, so Cipher comes from the ordinary providers.
 */
public class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    static final Map<String, SecretKey> keys = new ConcurrentHashMap<>();
    static final Map<String, Date> created = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the device keystore");
        put("KeyStore." + NAME, KeyStoreImpl.class.getName());
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
    }

    /**
     * Adds the provider once; later calls, from any class loader, keep the first one and its keys.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    static void store(String alias, SecretKey key) {
        keys.put(alias, key);
        created.put(alias, new Date());
    }

    public static class KeyStoreImpl extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            SecretKey key = keys.get(alias);
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Always null here, while Android's keystore returns the certificate chain of a key
            // pair entry; this stub holds secret keys only.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return created.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("Only secret keys are supported");
            }
            store(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
            created.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(keys.keySet()));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The device keystore cannot be exported");
        }

        /**
         * A non-null stream is ignored here, whereas Android's keystore throws
         * IllegalArgumentException for one; load(null) works in both.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Nothing to read: the entries are already in memory.
        }
    }

    /**
     * The spec is read through its getters by reflection, so a KeyGenParameterSpec from any
     * Robolectric sandbox's class loader is accepted.
     */
    public static class AesKeyGenerator extends KeyGeneratorSpi {
        private String alias;
        private int keySize;
        private SecureRandom random;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params == null || !params.getClass().getName().equals("android.security.keystore.KeyGenParameterSpec")) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            try {
                // Only the alias and key size are read; on a device the key is also bound to the
                // spec's purposes, block modes, paddings and user-authentication rules, none of
                // which this stub enforces.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                // The device's default AES key size when the spec sets none (-1).
                keySize = size > 0 ? size : 128;
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
            if (keySize != 128 && keySize != 192 && keySize != 256) {
                throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + keySize);
            }
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            byte[] bytes = new byte[keySize / 8];
            random.nextBytes(bytes);
            // The key bytes stay readable through getEncoded here, unlike a device keystore key,
            // whose getEncoded returns null.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            store(alias, key);
            return key;
        }
    }
}
