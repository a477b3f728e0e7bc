package com.galdalor.cxpandroid.rendering;

/**
 * Outcome of preloading an item, sent as the "status" extra of "item.loaded". An enum is
 * Serializable, so it travels through Intent.putExtra.
 */
public enum PreloadState {
    SUCCESS,
    TIMEOUT
}
