package com.rallavex.engageapp.shawn.NewFeatures.Utils;

import android.content.res.Resources;

/**
 * Drawing helpers that need no context.
 */
public class ColorTintCompat {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
