/*
 * A mutable holder for a server response's status code and body, filled through setters after
 * construction.
 */
package com.galdalor.cxpandroid.core.networking;

/**
 * Status code and body of a server response.
 */
public class StringResponse {

    private int responseCode;
    private String response;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
