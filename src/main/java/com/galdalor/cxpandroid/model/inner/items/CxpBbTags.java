/*
 * Holds one tag entry, a type and a name, read from JSON.
 */
package com.galdalor.cxpandroid.model.inner.items;

public class CxpBbTags {
    private String type;
    private String name;
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
