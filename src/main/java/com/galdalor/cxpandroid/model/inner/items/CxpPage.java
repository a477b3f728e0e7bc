/*
 * Represents one page of the app, read from JSON, with a short name, a description and its
 * top-level elements.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Renderable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CxpPage extends RenderableView {
    private String shortName;
    private String description;
    private CxpChild[] children;

    @Override
    public ItemType getType() {
        return ItemType.PAGE;
    }

    @Override
    public List<Renderable> getChildren() {
        // A fresh list on each call, so callers such as the preload walk may append to it; a page
        // without children gives an empty list.
        if (children != null) {
            return new ArrayList<>(Arrays.asList(children));
        } else {
            return new ArrayList<>();
        }
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

}
