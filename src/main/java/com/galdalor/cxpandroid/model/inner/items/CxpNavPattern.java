/*
 * Names the two navigation styles a sitemap can declare, plain or drawer.
 */
package com.galdalor.cxpandroid.model.inner.items;

public enum CxpNavPattern {
    PLAIN,
    DRAWER
}
