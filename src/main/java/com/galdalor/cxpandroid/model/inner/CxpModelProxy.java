/*
 * Loads the portal model by reading the configured asset on the calling thread, parsing it with
 * PortalParser, and reporting success or failure to a ModelListener on the main thread. Only a
 * valid parse replaces the cached model. A read error or an invalid parse leaves the cache as it
 * was and reports an error. invalidateModel clears the cache, so getCachedModel returns null until
 * the next valid load.
 */
package com.galdalor.cxpandroid.model.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.core.parser.PortalParser;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.core.utils.StringUtils;
import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.model.inner.items.CxpApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the model from the app's assets, at the configuration's local model path. The file is read
 * again on every request, so a changed path gives the new model; the last valid one is cached.
 */
public class CxpModelProxy implements ModelProxy {

    private final String logTag = CxpModelProxy.class.getSimpleName();
    private final Context context;
    private Model cachedModel;

    public CxpModelProxy(Context context) {
        this.context = context;
    }

    /**
     * LOCAL is the only source. The listener is called on the main thread.
     */
    @Override
    public void getModel(final ModelListener<Model> listener, ModelSource... sourceType) {
        // The path is read from the configuration on every call; the listed sources do not change
        // what is read.
        String path = CxpConfigurationManager.getConfiguration().getLocalModelPath();
        CxpApp cxpApp;
        try {
            // The read and the parse run on the caller's thread, so calling this from the main
            // thread blocks it for the file read.
            cxpApp = PortalParser.parse(readAsset(path));
        } catch (IOException e) {
            CxpLogger.error(logTag, "Model file could not be read: " + path);
            deliver(listener, null, "Model file could not be read: " + path);
            return;
        }
        // The parser reports failure through the returned object rather than by throwing, and its
        // message is passed on as the listener's error.
        if (!cxpApp.isValid()) {
            CxpLogger.error(logTag, "Model could not be parsed: " + cxpApp.getErrorMessage());
            deliver(listener, null, cxpApp.getErrorMessage());
            return;
        }
        // The cache is set only after the validity check.
        cachedModel = cxpApp;
        CxpLogger.info(logTag, "Model loaded from " + path);
        deliver(listener, cxpApp, null);
    }

    @Override
    public Model getCachedModel() {
        return cachedModel;
    }

    @Override
    public void invalidateModel() {
        cachedModel = null;
    }

    private String readAsset(String path) throws IOException {
        InputStream inputStream = context.getAssets().open(path);
        try {
            return new StringUtils().getStringFromInputStream(inputStream);
        } finally {
            // The finally block closes the asset stream even when reading throws.
            inputStream.close();
        }
    }

    private void deliver(final ModelListener<Model> listener, final Model model, final String error) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // A null model selects onError; the error text is null whenever a model is given.
                if (model != null) {
                    listener.onModelReady(model);
                } else {
                    listener.onError(error);
                }
            }
        };
        // On the main thread the listener runs before getModel returns; from any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
