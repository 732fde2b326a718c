/*
 * Stand-in for the outside fast-out-slow-in curve: it hands on to androidx.interpolator's
 * FastOutSlowInInterpolator.
 */
package interpolation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FastOutSlowInCurve extends FastOutSlowInInterpolator {
}
