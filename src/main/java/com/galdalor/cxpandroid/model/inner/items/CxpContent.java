/*
 * Describes an element's content: its source, encoding and kind, with the kind read from JSON
 * through CxpContentType's names.
 */
package com.galdalor.cxpandroid.model.inner.items;

public class CxpContent {
    private String encoding;
    private CxpContentType type;
    private String src;

    public String getEncoding() {
        return encoding;
    }

    public CxpContentType getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }

    public void setType(CxpContentType type) {
        this.type = type;
    }
}
