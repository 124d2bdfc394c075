package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric, the crash reporting service's entry point: the kits are started nowhere and
 * nothing is sent.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
        Log.d("Fabric", "crash reporting stand-in: " + kits.length + " kit(s), nothing is reported");
    }
}
