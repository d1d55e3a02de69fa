/*
 * Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook SDK (a sign-in service that can't be
 * reached here). A plain stand-in: app events have nowhere to go, so activating the app logs nothing.
 */
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** As in the SDK, the SDK must be initialised first. */
    public static void activateApp(Application application) {
        FacebookSdk.getApplicationContext();
    }
}
