package com.galdalor.cxpandroid.model;

/**
 * Kind of a model item. The model JSON names these constants in its itemType fields.
 */
public enum ItemType {
    PORTAL,
    PAGE,
    WIDGET,
    LAYOUT
}
