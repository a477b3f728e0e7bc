package com.galdalor.cxpandroid.model;

/**
 * Where the model is read from. LOCAL is the asset at the configuration's local model path.
 */
public enum ModelSource {
    LOCAL
}
