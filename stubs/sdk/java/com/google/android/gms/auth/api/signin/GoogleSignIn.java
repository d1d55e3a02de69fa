/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Sign-In (play-services-auth;
 * a sign-in service that can't be reached here). A plain stand-in: it makes a client for the options.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
