package com.lorsano.myemtel.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the phone looks rooted: a build signed with test keys, or an su binary or
 * Superuser app in the Android system folders. It never looks su up on the PATH.
 */
public class RootUtil {
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sbin/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/vendor/bin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su"
    };

    public static boolean isDeviceRooted(Context context) {
        String tags = Build.TAGS;
        // Test keys mean the build was not signed with release keys. A null TAGS value is skipped.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // The first path found answers true. File.exists() answers false for a path the app cannot
        // reach.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
