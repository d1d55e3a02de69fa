package com.rallavex.engageapp.util;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Builds the object animators the screens play, and holds the interpolators they share.
 */
public class AnimationUtil {

    public static final Interpolator li = new LinearInterpolator();
    public static final Interpolator ani = new AnticipateInterpolator();
    public static final Interpolator adi = new AccelerateDecelerateInterpolator();
    public static final Interpolator di = new DecelerateInterpolator();
    public static final Interpolator oi = new OvershootInterpolator();

    /**
     * An animator of a float property of view from one value to another; the caller starts it
     * (alone or in an AnimatorSet).
     */
    public ObjectAnimator oaHelper(View view, String property, float from, float to, long duration, long delay, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(interpolator);
        return animator;
    }
}
