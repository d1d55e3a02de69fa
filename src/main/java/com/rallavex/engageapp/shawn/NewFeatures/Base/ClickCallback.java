package com.rallavex.engageapp.shawn.NewFeatures.Base;

/**
 * Receives the code of a view tapped through ViewClickerAnim.
 */
public interface ClickCallback {
    void clickCallback(int code);
}
