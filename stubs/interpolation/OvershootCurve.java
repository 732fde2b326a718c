/*
 * Stand-in for the outside overshoot curve: it hands on to the framework's OvershootInterpolator.
 */
package interpolation;

import android.view.animation.OvershootInterpolator;

public class OvershootCurve extends OvershootInterpolator {
}
