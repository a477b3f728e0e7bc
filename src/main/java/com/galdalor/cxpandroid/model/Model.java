package com.galdalor.cxpandroid.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The loaded portal model: its pages, its sitemaps and the items to render ahead of time.
 */
public interface Model {
    /**
     * Ids of the pages under the named sitemap entry, in order; empty when there is no such entry.
     */
    List<String> getPageIdsFor(String sitemapName);

    /**
     * All pages, keyed by page id.
     */
    Map<String, Renderable> getAllPages();

    /**
     * The items whose preload preference is true.
     */
    Collection<Renderable> getPreloadedItems();
}
