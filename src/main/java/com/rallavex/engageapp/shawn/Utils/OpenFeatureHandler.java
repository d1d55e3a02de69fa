package com.rallavex.engageapp.shawn.Utils;

import android.content.Context;

/**
 * Holds the feature a web page asked the screen to open (its name, its parameters and its address)
 * until the screen's exit animation has finished and the feature is opened.
 */
public class OpenFeatureHandler {

    public Context context;
    public String feature;
    public String params;
    public String url;

    public void setFeature(Context context, String feature, String params, String url) {
        this.context = context;
        this.feature = feature;
        this.params = params;
        this.url = url;
    }
}
