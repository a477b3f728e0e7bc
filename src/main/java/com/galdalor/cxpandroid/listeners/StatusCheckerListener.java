package com.galdalor.cxpandroid.listeners;

/**
 * Receives the result of the asynchronous portal status check.
 */
public interface StatusCheckerListener {
    void onStatusSuccess(int responseCode);
    void onStatusError(String errorMessage);
}
