package com.galdalor.cxpandroid.listeners;

/**
 * Receives security violations, e.g. a URL blocked by the domain whitelist.
 */
public interface SecurityViolationListener {
    void onSecurityViolation(String message);
}
