/*
 * Shared easing curves and linear interpolation helpers for animations. Each of the five
 * interpolators is a single static instance created once at class load and reused by every caller.
 * The lerp methods compute a value between two endpoints from a fraction.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class Interpolators {

    public static final TimeInterpolator linearInterpolator;
    public static final TimeInterpolator fastOutSlowInInterpolator;
    public static final TimeInterpolator accelerateInterpolator;
    public static final TimeInterpolator overshootInterpolator;
    public static final TimeInterpolator decelerateInterpolator;

    static {
        linearInterpolator = new LinearInterpolator();
        fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        overshootInterpolator = new OvershootInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public static float lerp(final float startValue, final float endValue, final float amount) {
        // Example: lerp(10, 20, 0.25) = 10 + 0.25·10 = 12.5. An amount outside 0..1 extrapolates,
        // e.g. 1.5 gives 25.
        return startValue + amount * (endValue - startValue);
    }

    public static int lerpInt(final int startValue, final int endValue, final float amount) {
        // Only the offset is rounded. lerpInt(0, 5, 0.5) = round(2.5) = 3, and lerpInt(10, 0,
        // 0.25) = 10 + round(-2.5) = 10 − 2 = 8, because Math.round rounds halves upward.
        return startValue + Math.round(amount * (endValue - startValue));
    }

    /**
     * Clamps to the endpoints outside [min, max] and rescales inside it. Example: min 0.2, max
     * 0.6, amount 0.4 gives fraction 0.5, the midpoint. When min ≥ max, the first two branches
     * catch every amount, so the division is never reached.
     */
    public static float lerpInRange(final float startValue, final float endValue, final float min, final float max, final float amount) {
        if (amount <= min) {
            return startValue;
        } else if (amount >= max) {
            return endValue;
        } else {
            return lerp(startValue, endValue, (amount - min) / (max - min));
        }
    }
}
