package com.lorsano.myemtel.gtm;

import android.content.Context;
import android.util.Log;

/**
 * App analytics (stand-in: the analytics service can't be had here, so nothing is sent). start
 * logs the app-start event that the service would have received.
 */
public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();
    /**
     * Null until init, so start before init logs "(null)".
     */
    private static String appPackage;

    public static void init(Context context) {
        appPackage = context.getPackageName();
    }

    public static void start() {
        // The event only goes to the log; nothing is sent anywhere.
        Log.i(TAG, "event app_start (" + appPackage + ")");
    }
}
