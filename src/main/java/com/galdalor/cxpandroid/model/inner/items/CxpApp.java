package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Renderable;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Root item of the model. Its pages are its renderable children, and getType reports it as a
 * portal.
 */
public class CxpApp extends RenderableView {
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
        // pages array.
        return new ArrayList<>(Arrays.asList(pages));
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

    /**
     * Same as the base: Gson serializes the runtime class, so the app's own fields are included.
     */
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
