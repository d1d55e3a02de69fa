package com.rallavex.engageapp.shawn.NewFeatures.Utils;

/**
 * A SineInterpolator whose swing grows as the animation runs instead of peaking half way.
 */
public class IncreaseSineInterpolator extends SineInterpolator {

    public IncreaseSineInterpolator(int angle, int n) {
        super(angle, n);
    }

    @Override
    protected double amplitude(float t) {
        return t * super.amplitude(t);
    }
}
