// Stand-in for Crosswalk's XWalkCookieManager (Crosswalk is not served): there is no engine cookie store to configure.
package org.xwalk.core.internal;

public class XWalkCookieManager {

    public void setAcceptCookie(boolean accept) {
    }
}
