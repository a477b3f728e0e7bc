package com.galdalor.cxpandroid.model.inner;

import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;

/**
 * Loads the model from its sources and keeps the last one loaded.
 */
public interface ModelProxy {
    void getModel(ModelListener<Model> listener, ModelSource... sourceType);

    Model getCachedModel();

    void invalidateModel();
}
