package com.rallavex.engageapp.shawn.NewFeatures.Main;

/**
 * A main screen that waits for the app version check; BaseActivity.showUpdateDialog calls it
 * back when the user dismisses an update that is not forced.
 */
public interface VersionInterface {
    void continueAfterVersionCheck();
}
