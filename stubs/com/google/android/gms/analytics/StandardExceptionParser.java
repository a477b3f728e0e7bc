// Stand-in for Google Analytics' StandardExceptionParser (not served): describes an exception in one line.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /**
     * The innermost cause's class and message, where it was thrown, and the thread name.
     */
    public String getDescription(String threadName, Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        if (cause.getMessage() != null) {
            description.append(": ").append(cause.getMessage());
        }
        StackTraceElement[] trace = cause.getStackTrace();
        if (trace.length > 0) {
            description.append(" at ").append(trace[0].getClassName()).append('.')
                    .append(trace[0].getMethodName()).append(':').append(trace[0].getLineNumber());
        }
        description.append(" {").append(threadName).append('}');
        return description.toString();
    }
}
