/*
 * Stand-in for com.crashlytics.android.core.CrashlyticsCore of Fabric Crashlytics (not served on Maven Central).
 * A plain stand-in: the core kit of crash reporting; no crash reports are made or sent.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    CrashlyticsCore() {
    }

    public static class Builder {

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
