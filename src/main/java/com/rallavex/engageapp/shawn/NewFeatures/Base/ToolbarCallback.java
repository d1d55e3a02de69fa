package com.rallavex.engageapp.shawn.NewFeatures.Base;

/**
 * Screen side of the shared toolbars: animateToolbars hands its nextStep back through
 * callback_from_toolbar once the bars have finished moving, and the back button (toolbar or
 * device) arrives as callback_onBackClicked.
 */
public interface ToolbarCallback {
    void callback_from_toolbar(int nextStep);

    void callback_onBackClicked();
}
