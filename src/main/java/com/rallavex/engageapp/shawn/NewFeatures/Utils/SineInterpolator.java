package com.rallavex.engageapp.shawn.NewFeatures.Utils;

/**
 * CosineInterpolator's other axis: the swing follows the sine of the same turning angle.
 */
public class SineInterpolator extends CosineInterpolator {

    public SineInterpolator(int angle, int n) {
        super(angle, n);
    }

    @Override
    protected double swing(float t) {
        return Math.sin(angle + 2 * Math.PI * n * t);
    }
}
