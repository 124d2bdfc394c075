package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash reporting kit, which can't be had here: it records nothing.
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    /** Builds the kit; the core settings are kept but nothing is reported. */
    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            // Ignores core, unlike the real kit.
            return new Crashlytics();
        }
    }
}
