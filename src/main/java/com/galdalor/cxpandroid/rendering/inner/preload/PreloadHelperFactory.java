/*
 * Picks the preload helper matching an item type; the helper's fields stay unset until the caller
 * runs initialize on it.
 */
package com.galdalor.cxpandroid.rendering.inner.preload;

import com.galdalor.cxpandroid.model.ItemType;

/**
 * Preload helper classes factory
 */
public class PreloadHelperFactory {

    public static PreloadNotificationHelper getHelper(ItemType type){
        PreloadNotificationHelper retValue = null;
        // A type with no case here yields null, and a null type makes the enum switch throw
        // NullPointerException.
        switch (type){
            case WIDGET:
                retValue = new WidgetPreloadNotificationHelper();
                break;
            case PAGE:
                retValue = new PagePreloadNotificationHelper();
                break;
            case LAYOUT:
                retValue = new LayoutPreloadNotificationHelper();
                break;
        }
        return retValue;
    }
}
