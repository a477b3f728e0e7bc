/*
 * Tests certificate pinning through subclasses of CxpCertificateManager that pin a given list of
 * asset paths. It covers three cases: nothing pinned, a pinned asset that does not exist, and a
 * server certificate that is not the pinned authority.
 */
package com.galdalor.cxpandroid.core.security.certificates;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import ir.talbetix.contact.Phone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CxpCertificateManagerTest {
    @Rule public Phone phone = new Phone();

    /**
     * Pins exactly the given asset paths; calling it with no arguments pins nothing.
     */
    private static CxpCertificateManager pinning(final String... assets) {
        return new CxpCertificateManager(RuntimeEnvironment.getApplication()) {
            @Override
            protected List<String> getPinnedCertificates() {
                return Arrays.asList(assets);
            }
        };
    }

    @Test
    public void nothingPinnedLeavesTheDefaultTrustAndAMissingAuthorityFails() throws Exception {
        // With nothing pinned no socket factory is built, so the caller keeps the platform's
        // default trust.
        assertNull(pinning().getSSLSocketFactory());
        // no socket factory without every pinned authority
        assertThrows(IOException.class,
                () -> pinning("backbase/static/conf/portal-ca.crt", "backbase/static/conf/missing.crt").getSSLSocketFactory());
    }

    @Test
    public void thePinnedAuthorityIsTheOnlyOneTrusted() throws Exception {
        // Opens the running JDK's own authority store without a password and takes its first
        // certificate as one that differs from the pinned authority.
        KeyStore authorities = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        X509Certificate other = (X509Certificate) authorities.getCertificate(authorities.aliases().nextElement());
        // Only the first trust manager returned is checked.
        X509TrustManager trust = (X509TrustManager) pinning("backbase/static/conf/portal-ca.crt").getTrustedCertificates()[0];
        assertThrows(CertificateException.class, () -> trust.checkServerTrusted(new X509Certificate[]{other}, "RSA"));
    }
}
