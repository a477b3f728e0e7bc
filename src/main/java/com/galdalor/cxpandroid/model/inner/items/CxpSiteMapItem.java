/*
 * Represents one named sitemap: its navigation pattern, item type and the tree of child entries
 * that refer to pages.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.model.ItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CxpSiteMapItem {
    private String name;
    private CxpNavPattern navPattern;
    private ItemType itemType;
    private CxpSiteMapItemChild[] children;
    
    public CxpNavPattern getNavPattern() {
        return navPattern;
    }
    
    public List<CxpSiteMapItemChild> getChildren() {
        // Returns a new list, so edits to it leave the children array unchanged.
        return new ArrayList<>(Arrays.asList(children));
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

}
