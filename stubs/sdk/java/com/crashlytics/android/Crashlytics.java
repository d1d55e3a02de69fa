/*
 * Stand-in for com.crashlytics.android.Crashlytics of Fabric Crashlytics (not served on Maven Central).
 * A plain stand-in: the Crashlytics kit holding its core kit; no crash reports are made or sent.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        /** Without a core, a default one is made. */
        public Crashlytics build() {
            if (core == null) {
                core = new CrashlyticsCore.Builder().build();
            }
            return new Crashlytics(core);
        }
    }
}
