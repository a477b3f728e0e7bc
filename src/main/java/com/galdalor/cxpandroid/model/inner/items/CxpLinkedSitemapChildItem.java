/*
 * Wraps a sitemap child with the links needed to place it in its tree: its parent, its siblings,
 * the sitemap item it belongs to, and whether it is a root or a root's ancestor. Everything but
 * the wrapped child and its reference is filled in later through setters.
 */
package com.galdalor.cxpandroid.model.inner.items;

import java.util.ArrayList;
import java.util.List;

public class CxpLinkedSitemapChildItem {
    
    private CxpSiteMapItemChild siteMapItemChild;

    private CxpSiteMapItemChild parentSitemapItem;

    private List<CxpSiteMapItemChild> siblingSitemapItem;

    private String itemRef;

    private boolean isRoot;

    private boolean isRootAncestor;

    private CxpSiteMapItem siteMapItem;

    /**
     * The child must be non-null because its item reference is read at once; the parent and
     * sitemap item stay null and both flags false until set.
     */
    public CxpLinkedSitemapChildItem(CxpSiteMapItemChild siteMapItemChild) {
        this.siteMapItemChild = siteMapItemChild;
        this.itemRef = siteMapItemChild.getItemRef();
        this.isRoot = false;
        this.siblingSitemapItem = new ArrayList<>();
    }

    public CxpSiteMapItemChild getSiteMapItemChild() {
        return siteMapItemChild;
    }

    public void setSiteMapItemChild(CxpSiteMapItemChild siteMapItemChild) {
        this.siteMapItemChild = siteMapItemChild;
    }

    public String getItemRef() {
        return itemRef;
    }

    /**
     * The reference is a separate copy: changing it does not touch the wrapped child, and
     * setSiteMapItemChild does not refresh it.
     */
    public void setItemRef(String itemRef) {
        this.itemRef = itemRef;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isRootAncestor() {
        return isRootAncestor;
    }

    public void setRootAncestor(boolean rootAncestor) {
        isRootAncestor = rootAncestor;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public CxpSiteMapItemChild getParentSitemapItem() {
        return parentSitemapItem;
    }

    public void setParentSitemapItem(CxpSiteMapItemChild parentSitemapItem) {
        this.parentSitemapItem = parentSitemapItem;
    }

    /**
     * Returns the live list, so adding to it changes this object; it starts empty rather than
     * null.
     */
    public List<CxpSiteMapItemChild> getSiblingSitemapItem() {
        return siblingSitemapItem;
    }

    public void setSiblingSitemapItem(List<CxpSiteMapItemChild> siblingSitemapItem) {
        this.siblingSitemapItem = siblingSitemapItem;
    }

    public CxpSiteMapItem getSiteMapItem() {
        return siteMapItem;
    }

    public void setSiteMapItem(CxpSiteMapItem siteMapItem) {
        this.siteMapItem = siteMapItem;
    }

}
