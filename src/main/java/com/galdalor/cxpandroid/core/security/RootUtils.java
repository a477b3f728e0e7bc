/*
 * Static root checks. isDeviceRooted returns true at the first of three checks that succeeds,
 * tried in this order: build tags, a list of file paths, then a list of installed package names.
 * If all three find nothing, it returns false.
 */
package com.galdalor.cxpandroid.core.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Detects a rooted device: a build signed with test keys, an su binary or a root manager app.
 */
public class RootUtils {

    /**
     * Each path is tested with File.exists, and the first one found ends the search.
     */
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su"
    };

    private static final String[] ROOT_PACKAGES = {
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.koushikdutta.superuser",
            "com.topjohnwu.magisk"
    };

    private RootUtils() {}

    public static boolean isDeviceRooted(Context context) {
        return hasTestKeys() || hasSuBinary() || hasRootPackage(context);
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, which counts as no test keys.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRootPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : ROOT_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so a normal return means it is installed.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
