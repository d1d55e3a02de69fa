/*
 * Stand-in for com.facebook.login.LoginManager of the Facebook SDK (a sign-in service that can't be reached
 * here). A plain stand-in: logging out drops the current access token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
