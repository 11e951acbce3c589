package android.view.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Stand-in for the vendor quintic ease-out interpolator (absent from stock Android):
 * 1 - (1 - t)^5, fast at the start and slowing to the end.
 */
public class QuintEaseOut implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float u = 1f - t;
        return 1f - u * u * u * u * u;
    }
}
