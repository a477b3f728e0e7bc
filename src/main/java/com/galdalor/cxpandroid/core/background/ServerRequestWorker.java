/*
 * Runs one connect call on its own thread and reports back on the main thread: onSuccess gets the
 * response, or onError gets a message. Callers must use start(); calling run() directly would do
 * the network work on the calling thread.
 */
package com.galdalor.cxpandroid.core.background;

import android.os.Handler;
import android.os.Looper;

import com.galdalor.cxpandroid.core.networking.NetworkConnector;
import com.galdalor.cxpandroid.core.networking.RequestListener;
import com.galdalor.cxpandroid.core.networking.StringResponse;

import java.io.IOException;

/**
 * Runs a request on its own thread, since network access on the main thread throws. The result
 * is handed to the listener on the main thread.
 */
public class ServerRequestWorker extends Thread {

    private final NetworkConnector networkConnector;
    private final RequestListener<StringResponse> requestListener;
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread built the
     * worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServerRequestWorker(NetworkConnector networkConnector, RequestListener<StringResponse> requestListener) {
        this.networkConnector = networkConnector;
        this.requestListener = requestListener;
    }

    @Override
    public void run() {
        try {
            final StringResponse response = networkConnector.connect();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestListener.onSuccess(response);
                }
            });
        } catch (IOException e) {
            // Falls back to toString when the exception has no message, so onError never receives
            // null. Only IOException reaches onError.
            final String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestListener.onError(errorMessage);
                }
            });
        }
    }
}
