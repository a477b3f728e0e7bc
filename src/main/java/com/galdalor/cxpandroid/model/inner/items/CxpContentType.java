/*
 * Lists the two content kinds; the SerializedName values let Gson read "text/html" and "native"
 * straight into these constants.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.google.gson.annotations.SerializedName;

public enum CxpContentType {
    @SerializedName("text/html")
    WEB("text/html"),
    @SerializedName("native")
    NATIVE("native");

    private final String id;

    CxpContentType(String id) {
        this.id = id;
    }
}
