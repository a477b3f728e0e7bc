// Stand-in for Crosswalk's XWalkView (the Crosswalk engine is not served): an empty view that renders nothing.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resumeTimers() {
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void setUIClient(XWalkUIClient client) {
    }

    public void setResourceClient(XWalkResourceClient client) {
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    /**
     * No page is loaded, so no client is called back.
     */
    public void load(String url, String content) {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onDestroy() {
    }
}
