package com.galdalor.cxpandroid.core.networking;

/**
 * Listener for Network request
 */
public interface RequestListener<Type> {
    void onError(String errorMessage);
    void onSuccess(Type object);
}
