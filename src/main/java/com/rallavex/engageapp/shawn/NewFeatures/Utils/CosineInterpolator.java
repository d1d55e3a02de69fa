package com.rallavex.engageapp.shawn.NewFeatures.Utils;

import android.view.animation.Interpolator;

/**
 * Goes from 0 to 1 with a swing around the straight path: the swing's phase starts at angle
 * (degrees) and turns n times, and it fades out at both ends. Paired with SineInterpolator of the
 * same angle on the other axis, a view swirls to its place.
 */
public class CosineInterpolator implements Interpolator {

    static final float SWING = 0.5f;

    protected final double angle;
    protected final int n;

    public CosineInterpolator(int angle, int n) {
        this.angle = Math.toRadians(angle);
        this.n = n;
    }

    protected double swing(float t) {
        return Math.cos(angle + 2 * Math.PI * n * t);
    }

    protected double amplitude(float t) {
        return SWING * Math.sin(Math.PI * t);
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (t + amplitude(t) * swing(t));
    }
}
