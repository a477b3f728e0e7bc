package com.galdalor.cxpandroid.core.security.certificates;

import android.content.Context;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.commonsware.cwac.security.trust.TrustManagerBuilder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 *  Class that manages certificates
 */
public class CxpCertificateManager {

    private Context context;

    public CxpCertificateManager(Context context) {
        this.context = context;
    }

    /**
     * Method that returns the TrustManagers allowing all CA in the configuration
     * @return TrustManagers, or null if no certificates are pinned
     * @throws IOException - From Http Connection
     * @throws KeyStoreException - From KeyStore
     * @throws NoSuchAlgorithmException - No such algorithm
     * @throws CertificateException - Certificate exception
     */
    public TrustManager[] getTrustedCertificates()
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        TrustManagerBuilder trustManagerBuilder = getTrustManagerBuilder();

        List<String> pinnedCertificates = getPinnedCertificates();
        // count places or() only between entries. Three entries give allowCA, or, allowCA, or,
        // allowCA, so a chain to any one pinned CA is accepted.
        int count = 1;
        for (String certificateAsset : pinnedCertificates) {
            trustManagerBuilder.allowCA(certificateAsset);
            if (count != pinnedCertificates.size()) {
                trustManagerBuilder.or();
            }
            count++;
        }
        // An empty list yields null, not an empty array, and callers treat null as "nothing
        // pinned".
        return pinnedCertificates.isEmpty() ? null : trustManagerBuilder.buildArray();
    }

    /**
     * Gets the SSLSocketFactory based on #{getTrustedCertificates()}
     * @return SSLSocketFactory
     * @throws IOException - From Http Connection
     * @throws KeyManagementException - From KeyManager
     * @throws KeyStoreException  - From KeyStore
     * @throws NoSuchAlgorithmException - No such algorithm
     * @throws CertificateException - Certificate exception
     */
    public SSLSocketFactory getSSLSocketFactory()
            throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        // Stays null when nothing is pinned. NetworkConnector then keeps the connection's default
        // factory.
        SSLSocketFactory sslSocketFactory = null;
        TrustManager[] trustedCertificates = getTrustedCertificates();
        if (trustedCertificates != null) {
            SSLContext sslContext = getSSLContext();
            // Null key managers send no client certificate, and a null SecureRandom uses the
            // default source.
            sslContext.init(null, trustedCertificates, null);
            sslSocketFactory = sslContext.getSocketFactory();
        }
        return sslSocketFactory;
    }

    protected TrustManagerBuilder getTrustManagerBuilder() {
        return new TrustManagerBuilder(context);
    }

    protected SSLContext getSSLContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }
    
    protected List<String> getPinnedCertificates() {
        return CxpConfigurationManager.getConfiguration().getPinnedCertificates();
    }
}
