/*
 * Stand-in for the outside accelerate curve: it hands on to the framework's AccelerateInterpolator.
 */
package interpolation;

import android.view.animation.AccelerateInterpolator;

public class AccelerateCurve extends AccelerateInterpolator {
}
