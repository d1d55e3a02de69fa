/*
 * Stand-in for com.facebook.AccessToken of the Facebook SDK (a sign-in service that can't be reached here).
 * A plain stand-in: nobody signs in with Facebook here, so there is no current token unless one is set
 * (setCurrentAccessToken, as in the SDK).
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
