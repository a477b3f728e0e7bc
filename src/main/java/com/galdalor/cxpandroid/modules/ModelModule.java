/*
 * Contract for loading the model asynchronously through a listener, reading the current model and
 * invalidating it.
 */
package com.galdalor.cxpandroid.modules;

import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;

public interface ModelModule {
    void getModel(ModelListener<Model> listener, ModelSource... sourceType);
    Model getCurrentModel();
    void invalidateModel();
}
