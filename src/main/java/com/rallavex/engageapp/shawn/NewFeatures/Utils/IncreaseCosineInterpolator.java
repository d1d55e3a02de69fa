package com.rallavex.engageapp.shawn.NewFeatures.Utils;

/**
 * A CosineInterpolator whose swing grows as the animation runs instead of peaking half way.
 */
public class IncreaseCosineInterpolator extends CosineInterpolator {

    public IncreaseCosineInterpolator(int angle, int n) {
        super(angle, n);
    }

    @Override
    protected double amplitude(float t) {
        return t * super.amplitude(t);
    }
}
