package com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces;

/**
 * A screen whose web view can be pointed at another address.
 */
public interface AndroidConnInterface {
    void loadUrl(String url);
}
