// Stand-in for cwac-security's TrustManagerBuilder (not served): trusts the CA certificates read from assets.
package com.commonsware.cwac.security.trust;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Collects CA certificates; the built trust managers accept a chain that leads to any one of them,
 * and nothing else.
 */
public class TrustManagerBuilder {
    private final Context context;
    private final List<Certificate> authorities = new ArrayList<Certificate>();

    public TrustManagerBuilder(Context context) {
        this.context = context;
    }

    /**
     * Adds the CA certificate (PEM or DER) stored in the given asset.
     */
    public TrustManagerBuilder allowCA(String assetPath) throws IOException, CertificateException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            authorities.add(CertificateFactory.getInstance("X.509").generateCertificate(in));
        } finally {
            in.close();
        }
        return this;
    }

    /**
     * Makes the CAs added before and after alternatives: a chain to either one is trusted. All
     * added CAs are alternatives, so this only marks the join.
     */
    public TrustManagerBuilder or() {
        return this;
    }

    public TrustManager[] buildArray()
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (int i = 0; i < authorities.size(); i++) {
            trusted.setCertificateEntry("ca" + i, authorities.get(i));
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        List<TrustManager> managers = new ArrayList<TrustManager>();
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                managers.add(manager);
            }
        }
        return managers.toArray(new TrustManager[managers.size()]);
    }
}
