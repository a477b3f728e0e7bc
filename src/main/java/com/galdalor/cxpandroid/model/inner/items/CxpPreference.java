/*
 * Holds one named preference of a model item, with its value kept as a string.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.google.gson.annotations.SerializedName;

public class CxpPreference {
    private String name;

    /**
     * Filled from the JSON key "bb.type".
     */
    @SerializedName("bb.type")
    private String bbtype;

    private boolean readonly;

    private String value;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getBbtype() {
        return bbtype;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
