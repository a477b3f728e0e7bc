// Stand-in for Crosswalk's XWalkUIClient (Crosswalk is not served): the page-load callbacks a subclass overrides.
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
