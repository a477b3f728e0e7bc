package com.galdalor.cxpandroid.core.utils;

import android.util.Log;

/**
 * Library logger over android.util.Log. Only messages at or above the current level's
 * verbosity are written: NONE writes nothing, ERROR only errors, WARN adds warnings, and so on.
 * Usable before the library is initialised.
 */
public class CxpLogger {

    /**
     * Cxp.LogLevel is mapped onto this enum by position, so both keep the same order.
     */
    public enum LogLevel {
        NONE,
        ERROR,
        WARN,
        INFO,
        DEBUG
    }

    private static volatile LogLevel logLevel = LogLevel.WARN;

    private CxpLogger() {}

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void error(String tag, String message) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, message);
        }
    }

    public static void warning(String tag, String message) {
        if (isLoggable(LogLevel.WARN)) {
            Log.w(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (isLoggable(LogLevel.DEBUG)) {
            Log.d(tag, message);
        }
    }

    private static boolean isLoggable(LogLevel level) {
        return logLevel.ordinal() >= level.ordinal();
    }
}
