/*
 * Stand-in for com.facebook.FacebookSdk of the Facebook SDK (a sign-in service that can't be reached here).
 * A plain stand-in: it keeps the application context it is initialised with; nothing talks to Facebook.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    /** As in the SDK, asking before sdkInitialize is an error. */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException(
                    "The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
