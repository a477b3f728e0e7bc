/*
 * Represents a node of a sitemap tree that points to a page through its item reference and may
 * hold nested nodes.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.model.ItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CxpSiteMapItemChild {

    private String itemRef;
    private String name;
    private String href;
    private ItemType itemType;
    private CxpSiteMapItemChild[] children; 

    public String getItemRef() {
        return itemRef;
    }

    public String getName() {
        return name;
    }

    public String getHref() {
        return href;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public List<CxpSiteMapItemChild> getChildren() {
        // Each call copies the array into a new list.
        return new ArrayList<>(Arrays.asList(children));
    }

    public List<String> getChildrenIds() {
        // Collects the references of direct children only, in array order; references held by
        // grandchildren are not included.
        List<String> childIds = new ArrayList<>();
        for (CxpSiteMapItemChild child : getChildren()) {
            childIds.add(child.getItemRef());
        }
        
        return childIds;
    }
}
