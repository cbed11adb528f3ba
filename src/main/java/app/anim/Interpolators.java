/*
 * Shared time interpolators plus two linear-interpolation helpers for computing in-between
 * animation values.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Interpolators {
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator STANDARD_CURVE_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final TimeInterpolator ENTER_CURVE_INTERPOLATOR = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator EXIT_CURVE_INTERPOLATOR = new FastOutLinearInInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Linearly interpolates between a and b by fraction p, rounding the offset to an int.
     */
    public static int lerpInt(int a, int b, float p) {
        // Only the offset is rounded, so a stays exact; e.g. a=10, b=20, p=0.25 gives 10 +
        // round(2.5) = 13.
        return a + Math.round(p * (b - a));
    }

    public static float lerp(float a, float b, float p) {
        // p is not clamped, so values below 0 or above 1 extrapolate past a or b rather than
        // stopping at them.
        return a + p * (b - a);
    }

}
