/*
 * Represents a portal read from JSON: its pages, named sitemaps and descriptive metadata. Page
 * lookups go through getChildren, which getAllPages and getPreloadedItems build on, while
 * getPageIdsFor reads only the sitemap entries. The valid flag and error message sit beside the
 * portal data and change only through their setters.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.Renderable;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CxpApp extends RenderableView implements Model {
    private String version;
    private String shortName;
    private String description;
    private String author;
    private String authorHref;
    private String authorEmail;
    private String license;
    private String licenseHref;
    private String[] tags;
    private CxpPage[] pages;
    private CxpSiteMapItem[] sitemap;

    @Expose(serialize = false, deserialize = false)
    private boolean valid;

    @Expose(serialize = false, deserialize = false)
    private String errorMessage;

    public CxpSiteMapItem[] getSitemap() {
        return sitemap;
    }

    @Override
    public List<Renderable> getChildren() {
        // Returns a new mutable copy, so callers can add or remove entries without touching the
        // pages array; a model without pages gives an empty list.
        return pages != null ? new ArrayList<Renderable>(Arrays.asList(pages)) : new ArrayList<Renderable>();
    }

    @Override
    public List<String> getPageIdsFor(String sitemapName) {
        // Every sitemap entry whose name matches contributes, in array order, and only its direct
        // children are read: a "main" entry with children referencing "home" and "about" gives
        // ["home", "about"]. A null sitemap or no match gives an empty list.
        List<String> pageIds = new ArrayList<>();
        if (sitemap != null) {
            for (CxpSiteMapItem item : sitemap) {
                if (item.getName().equals(sitemapName)) {
                    for (CxpSiteMapItemChild child : item.getChildren()) {
                        pageIds.add(child.getItemRef());
                    }
                }
            }
        }
        return pageIds;
    }

    @Override
    public Map<String, Renderable> getAllPages() {
        // LinkedHashMap keeps array order; a later page with a repeated id replaces the earlier
        // value but keeps the first one's position.
        Map<String, Renderable> allPages = new LinkedHashMap<>();
        for (Renderable page : getChildren()) {
            allPages.put(page.getId(), page);
        }
        return allPages;
    }

    @Override
    public Collection<Renderable> getPreloadedItems() {
        List<Renderable> preloaded = new ArrayList<>();
        List<Renderable> items = getChildren();
        // Walks the pages, then their descendants level by level.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).hasPreload()) {
                preloaded.add(items.get(i));
            }
            items.addAll(items.get(i).getChildren());
        }
        return preloaded;
    }

    public String getVersion() {
        return version;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorHref() {
        return authorHref;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseHref() {
        return licenseHref;
    }

    public String[] getTags() {
        return tags;
    }

    @Override
    public String getJsonObject() {
        return super.getJsonObject();
    }

    @Override
    public ItemType getType() {
        return ItemType.PORTAL;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
