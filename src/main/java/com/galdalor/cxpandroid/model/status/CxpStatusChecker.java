/*
 * Checks that the portal answers by building a GET connection to the configured portal URL with
 * the certificate manager's socket factory. The request runs on a ServerRequestWorker, which
 * passes the response code or error message on to the StatusCheckerListener. If building the
 * connection throws, the error goes to the same listener straight away, on the calling thread.
 */
package com.galdalor.cxpandroid.model.status;

import android.content.Context;

import com.galdalor.cxpandroid.configurations.CxpConfiguration;
import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.core.background.ServerRequestWorker;
import com.galdalor.cxpandroid.core.networking.NetworkConnector;
import com.galdalor.cxpandroid.core.networking.NetworkConnectorBuilder;
import com.galdalor.cxpandroid.core.networking.RequestListener;
import com.galdalor.cxpandroid.core.networking.StringResponse;
import com.galdalor.cxpandroid.core.security.certificates.CxpCertificateManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.listeners.StatusCheckerListener;

/**
 * Checks that the configured portal answers, off the calling thread. The result reaches the
 * listener on the main thread.
 */
public class CxpStatusChecker {

    private final String logTag = CxpStatusChecker.class.getSimpleName();
    private final StatusCheckerListener listener;
    private final Context context;

    public CxpStatusChecker(StatusCheckerListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * GETs remoteContextRoot + "/" + portal, over the pinned certificates when any are set.
     */
    public void checkStatus() {
        CxpConfiguration configuration = CxpConfigurationManager.getConfiguration();
        // The two parts are joined with one slash and nothing is trimmed: root "R" and portal "P"
        // give "R/P", and a root that ends in "/" gives a doubled slash.
        String portalUrl = configuration.getRemoteContextRoot() + "/" + configuration.getPortal();
        try {
            NetworkConnector networkConnector = new NetworkConnectorBuilder(portalUrl)
                    .addRequestMethod(NetworkConnector.RequestMethods.GET)
                    .addSslSocketFactory(new CxpCertificateManager(context).getSSLSocketFactory())
                    .buildConnection();
            // start launches the worker, so checkStatus returns before any result arrives.
            new ServerRequestWorker(networkConnector, new RequestListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    // The response code is passed through without being checked here.
                    listener.onStatusSuccess(response.getResponseCode());
                }

                @Override
                public void onError(String errorMessage) {
                    CxpLogger.warning(logTag, "Portal status check failed: " + errorMessage);
                    listener.onStatusError(errorMessage);
                }
            }).start();
        } catch (Exception e) {
            // getMessage can be null, and it is passed to the listener unchanged.
            CxpLogger.error(logTag, "Portal status check could not start: " + e.getMessage());
            listener.onStatusError(e.getMessage());
        }
    }
}
