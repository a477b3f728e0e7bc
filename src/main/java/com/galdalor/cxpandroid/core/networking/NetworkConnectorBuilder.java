/*
 * Wraps one NetworkConnector created from the request URL; each add method sets one field on it
 * and returns the builder so calls can be chained.
 */
package com.galdalor.cxpandroid.core.networking;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 *  Builder class of NetworkConnector
 */
public class NetworkConnectorBuilder {

    private NetworkConnector networkConnector;

    /**
     * Hidden so every builder starts with a connector that already holds a URL.
     */
    private NetworkConnectorBuilder() {}

    public NetworkConnectorBuilder(String requestUrl) {
        this.networkConnector = new NetworkConnector();
        this.networkConnector.setRequestUrl(requestUrl);
    }

    public NetworkConnectorBuilder addBody(String body) {
        this.networkConnector.setBody(body);
        return this;
    }

    public NetworkConnectorBuilder addHeaders(Map<String, String> headers) {
        this.networkConnector.setHeaders(headers);
        return this;
    }

    public NetworkConnectorBuilder addSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.networkConnector.setSslSocketFactory(sslSocketFactory);
        return this;
    }

    public NetworkConnectorBuilder addRequestMethod(NetworkConnector.RequestMethods requestMethod) {
        this.networkConnector.setRequestMethod(requestMethod);
        return this;
    }

    /**
     * Returns the same instance the builder has been filling, so later add calls still change it.
     */
    public NetworkConnector buildConnection() {
        return this.networkConnector;
    }

}
