/*
 * Finds an icon's state drawables among the app's drawable resources by name, building each
 * resource name from the icon name, an underscore and a state suffix. The normal state is the
 * fallback for every other state.
 */
package com.galdalor.cxpandroid.model.inner.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.galdalor.cxpandroid.model.IconPack;

public class CxpIconPack implements IconPack {
    private String iconName;
    private final String NORMAL_SUFFIX = "normal";
    private final String ACTIVE_SUFFIX = "active";
    private final String DISABLED_SUFFIX = "disabled";
    private final String PRESSED_SUFFIX = "pressed";

    public CxpIconPack(String iconName) {
        this.iconName = iconName;
    }

    @Override
    public Drawable getNormal(Context ctx) {
        Resources res = ctx.getResources();
        final int resourceId = res.getIdentifier(iconName + "_" + NORMAL_SUFFIX, "drawable", ctx.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so a missing "home_normal" for
        // icon "home" yields null.
        return resourceId == 0 ?  null : res.getDrawable(resourceId);
    }

    @Override
    public Drawable getActive(Context ctx) {
        Resources res = ctx.getResources();
        final int resourceId = res.getIdentifier(iconName + "_" + ACTIVE_SUFFIX, "drawable", ctx.getPackageName());
        // Without a "home_active" drawable the normal one is returned, which may itself be null;
        // the disabled and pressed lookups below follow the same rule.
        return resourceId == 0 ?  getNormal(ctx) : res.getDrawable(resourceId);
    }
    @Override
    public Drawable getDisabled(Context ctx) {
        Resources res = ctx.getResources();
        final int resourceId = res.getIdentifier(iconName + "_" + DISABLED_SUFFIX, "drawable", ctx.getPackageName());
        return resourceId == 0 ?  getNormal(ctx) : res.getDrawable(resourceId);
    }
    @Override
    public Drawable getPressed(Context ctx) {
        Resources res = ctx.getResources();
        final int resourceId = res.getIdentifier(iconName + "_" + PRESSED_SUFFIX, "drawable", ctx.getPackageName());
        return resourceId == 0 ?  getNormal(ctx) : res.getDrawable(resourceId);
    }

}
