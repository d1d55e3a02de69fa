package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's old player factory, which the served ExoPlayer (2.14.2) no longer has:
 * it hands on to that version's SimpleExoPlayer.Builder, which does the work.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A player with the default renderers, track selector and load control. */
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
