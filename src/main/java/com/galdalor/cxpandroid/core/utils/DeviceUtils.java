package com.galdalor.cxpandroid.core.utils;

import android.os.Build;

/**
 * Checks of the device's platform version.
 */
public class DeviceUtils {

    private DeviceUtils() {}

    /**
     * True on Android 4.4 (KitKat) and up, where the native web views are used.
     */
    public static boolean isBuildVersionKitKatOrUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True when items can be pre-rendered and retained: pre-rendering draws into native web
     * views that are not attached yet, which needs KitKat and up.
     */
    public static boolean isPretainingSupported() {
        return isBuildVersionKitKatOrUp();
    }
}
