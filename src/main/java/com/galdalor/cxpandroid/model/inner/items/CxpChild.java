/*
 * Represents an element placed on a page, read from JSON, which may nest further elements through
 * its children array.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Renderable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CxpChild extends RenderableView {
    private CxpFeature[] features;
    private CxpContent content;
    /**
     * Filled from the JSON key "bb:tags", which cannot be a Java field name.
     */
    @SerializedName("bb:tags")
    private CxpBbTags[] bbtags;
    private CxpChild[] children;

    @Override
    public List<Renderable> getChildren() {
        if (children != null) {
            return new ArrayList<>(Arrays.asList(children));
        } else {
            return new ArrayList<>();
        }
    }
    @Override
    public ItemType getType() {
        // Any non-null children array, even an empty one, makes this a LAYOUT; only a null array
        // gives WIDGET, so setChildren(null) changes the type.
        return children == null ? ItemType.WIDGET : ItemType.LAYOUT;
    }

    public CxpFeature[] getFeatures() {
        return features;
    }

    public CxpContent getContent() {
        return content;
    }

    public CxpBbTags[] getBbtags() {
        return bbtags;
    }

    public void setContent(CxpContent content) {
        this.content = content;
    }

    public void setChildren(CxpChild[] children) {
        this.children = children;
    }
}
