/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Sign-In (play-services-auth;
 * a sign-in service that can't be reached here). A plain stand-in: no Google account is signed in here, so
 * signing out has nothing to drop and completes at once with a real, successful Task (play-services-tasks).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient(GoogleSignInOptions options) {
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
