package com.galdalor.cxpandroid.model.inner.items;

/**
 * One entry of a child's "features" array: the name of a native feature the child uses.
 */
public class CxpFeature {
    private String name;

    public String getName() {
        return name;
    }
}
