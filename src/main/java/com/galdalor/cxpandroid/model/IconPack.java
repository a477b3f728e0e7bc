package com.galdalor.cxpandroid.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The drawables of one icon, one per state.
 */
public interface IconPack {
    Drawable getNormal(Context ctx);

    Drawable getActive(Context ctx);

    Drawable getDisabled(Context ctx);

    Drawable getPressed(Context ctx);
}
