/*
 * Adds pinch zoom to ExoPlayer's PlayerView by scaling the video surface, clamped between 1x and
 * 2x. Touches made while no pinch is in progress still reach PlayerView's own handling.
 */
package com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * ExoPlayer's player view, whose video a pinch zooms between 1x and 2x; other touches work the
 * controls as in PlayerView.
 */
public class ZoomableExoPlayerView extends PlayerView {
    /**
     * The zoom level is kept across pinches, so a new pinch starts from the last level, not from
     * 1x.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 1.8x, a pinch step with factor 1.25 gives 2.25, which is clamped to
                // 2.
                scale = Math.max(1f, Math.min(2f, scale * detector.getScaleFactor()));
                View video = getVideoSurfaceView();
                if (video != null) {
                    video.setScaleX(scale);
                    video.setScaleY(scale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector sees every event first. While a pinch is in progress the event is consumed,
        // so the controls don't toggle.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
