package com.galdalor.cxpandroid.listeners;

/**
 * Receives a loaded model, or the reason it could not be loaded.
 */
public interface ModelListener<T> {
    void onModelReady(T model);
    void onError(String error);
}
