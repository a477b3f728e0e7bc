package com.galdalor.cxpandroid.core.utils;

import android.app.Activity;

import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;

/**
 * Crosswalk set-up, needed only where the native web views are not used (below KitKat).
 */
public class XWalkUtils {

    private final String logTag = XWalkUtils.class.getSimpleName();

    /**
     * Crosswalk loads its runtime with the first view made for an activity. A throwaway view
     * loads it here, before the first widget, and cookies are accepted from then on.
     */
    public void initialiseXWalk(Activity activity) {
        XWalkView warmUpView = new XWalkView(activity, null);
        warmUpView.onDestroy();
        new XWalkCookieManager().setAcceptCookie(true);
        CxpLogger.info(logTag, "Crosswalk initialised for " + activity.getClass().getSimpleName());
    }
}
