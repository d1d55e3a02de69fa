package com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces;

/**
 * The start screen's side of SplashInit: each step reports SplashInit.RESPONSE_SUCCESS or
 * RESPONSE_ERROR.
 */
public interface LandingInterface {
    void getSupportItemCallback(int status);

    void getUserMetaCallback(int status);
}
