/*
 * Contract for checking the session, clearing it and adding session cookies.
 */
package com.galdalor.cxpandroid.modules;

import java.net.HttpCookie;

public interface SessionModule {
    boolean isSessionValid();
    void clearSession();
    void addSessionCookie(HttpCookie cookie);
}
