package com.galdalor.cxpandroid.core.security;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.galdalor.cxpandroid.core.background.ServerRequestWorker;
import com.galdalor.cxpandroid.core.networking.NetworkConnector;
import com.galdalor.cxpandroid.core.networking.NetworkConnectorBuilder;
import com.galdalor.cxpandroid.core.networking.RequestListener;
import com.galdalor.cxpandroid.core.security.certificates.CxpCertificateManager;
import com.galdalor.cxpandroid.listeners.SecurityViolationListener;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 *  Class that manages security methods
 */
public class CxpSecurityManager {

    /**
     * The listener and handler are static, so the latest setSecurityListener call applies to every
     * caller.
     */
    private static CxpSecurityManager securityManager;
    private static SecurityViolationListener listener;
    private static ViolationMessagesHandler handler;

    private CxpSecurityManager() {}

    /**
     * Returns the shared CxpSecurityManager instance, creating it on first use
     */
    public static CxpSecurityManager getInstance() {
        if (securityManager == null){
            securityManager = new CxpSecurityManager();
        }
        return securityManager;
    }

    /**
     * Sends security error to the registered listener
     * @param errorMessage - Message with the error
     */
    public void sendSecurityError(String errorMessage) {
        Message message = getMessage(errorMessage);
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Method that sets a listener to identify Security error
     * @param securityViolationListener - Listener
     */
    public void setSecurityListener(SecurityViolationListener securityViolationListener) {
        listener = securityViolationListener;
        // The handler binds to the Looper of the thread calling this method. Violations are
        // delivered on that thread, and a thread without a Looper makes the Handler constructor
        // throw.
        handler = getViolationMessagesHandler(listener);
    }

    /**
     * Method that validate a request to a server(SSL Pinning test)
     * @param context - Context of the app
     * @param url - Url to perform the test
     * @param requestListener - Listener to get the response of the server
     * @throws IOException - From Http Connection
     * @throws KeyManagementException - From KeyManager
     * @throws KeyStoreException - From KeyStore
     * @throws NoSuchAlgorithmException - No such algorithm
     * @throws CertificateException - Certificate exception
     */
    public void validateSslRequest(Context context, String url, RequestListener requestListener) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // With no pinned certificates the factory is null, and the request uses the platform's
        // default trust.
        CxpCertificateManager cxpCertificateManager = new CxpCertificateManager(context);
        NetworkConnectorBuilder networkConnectorBuilder = new NetworkConnectorBuilder(url);
        networkConnectorBuilder.addRequestMethod(NetworkConnector.RequestMethods.GET);
        networkConnectorBuilder.addSslSocketFactory(cxpCertificateManager.getSSLSocketFactory());
        NetworkConnector networkConnector = networkConnectorBuilder.buildConnection();
        // The result reaches requestListener through ServerRequestWorker rather than being
        // returned here.
        ServerRequestWorker serverRequestWorker = new ServerRequestWorker(networkConnector, requestListener);
        serverRequestWorker.start();
    }

    /**
     * Method that validate a request to a server(SSL Pinning test) Synchronous
     * @param context - Context of the app
     * @param url - Url to perform the test
     * @throws IOException - From Http Connection
     * @throws KeyManagementException - From KeyManager
     * @throws KeyStoreException - From KeyStore
     * @throws NoSuchAlgorithmException - No such algorithm
     * @throws CertificateException - Certificate exception
     */
    public void validateSyncSslRequest(Context context, String url) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CxpCertificateManager cxpCertificateManager = new CxpCertificateManager(context);
        NetworkConnectorBuilder networkConnectorBuilder = new NetworkConnectorBuilder(url);
        networkConnectorBuilder.addRequestMethod(NetworkConnector.RequestMethods.GET);
        networkConnectorBuilder.addSslSocketFactory(cxpCertificateManager.getSSLSocketFactory());
        NetworkConnector networkConnector = networkConnectorBuilder.buildConnection();
        // Runs on the calling thread, and on Android's main thread network access throws. The
        // response is discarded. A failed handshake or a status of 400 or above surfaces only as a
        // thrown IOException.
        networkConnector.connect();
    }

    /**
     * Overridable so a subclass can supply its own handler.
     */
    protected ViolationMessagesHandler getViolationMessagesHandler(SecurityViolationListener listener) {
        return new ViolationMessagesHandler(listener);
    }

    private Message getMessage(String errorMessage) {
        Bundle bundle = new Bundle();
        // ViolationMessagesHandler reads the text back under this same key.
        bundle.putString(ViolationMessagesHandler.ERROR, errorMessage);

        Message message = new Message();
        message.setData(bundle);
        return message;
    }
}
