package com.galdalor.cxpandroid.navigation;

/**
 * A resolved navigation request. For ROOT and CHILD the target is a page id; for EXTERNAL it is
 * the requested URL.
 */
public class NavigationEvent {

    /**
     * Where the target sits: a top-level sitemap entry, an entry below one, or outside the model.
     */
    public enum Relationship {
        ROOT,
        CHILD,
        EXTERNAL
    }

    private final String targetPageUri;
    private final Relationship relationship;

    public NavigationEvent(String targetPageUri, Relationship relationship) {
        this.targetPageUri = targetPageUri;
        this.relationship = relationship;
    }

    public String getTargetPageUri() {
        return targetPageUri;
    }

    public Relationship getRelationship() {
        return relationship;
    }
}
