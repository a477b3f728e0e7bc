/*
 * Turns queued Messages into listener callbacks: the sender stores the error text in the message's
 * data Bundle under ERROR, and handleMessage reads it back on this Handler's thread.
 */
package com.galdalor.cxpandroid.core.security;

import android.os.Handler;
import android.os.Message;

import com.galdalor.cxpandroid.listeners.SecurityViolationListener;

/**
 * Class that handles violation messages.
 */
public class ViolationMessagesHandler extends Handler {

    public static final String ERROR = "error_message";
    private SecurityViolationListener listener;

    public ViolationMessagesHandler(SecurityViolationListener violationListener) {
        super();
        listener = violationListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Gives null if the bundle has no entry under this key.
        String errorMessage = msg.getData().getString(ERROR);
        listener.onSecurityViolation(errorMessage);
    }

}
