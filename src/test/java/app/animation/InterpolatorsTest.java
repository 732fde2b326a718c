/*
 * Checks the lerp helpers of Interpolators and that each shared interpolator maps 0 to 0 and 1 to
 * 1.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import android.animation.TimeInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorsTest {

    @Test
    public void lerpsRoundAndClamp() {
        assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 0f);
        // A fraction past 1 is not clamped: 10 + 10 × 1.5 gives 25.
        assertEquals(25f, Interpolators.lerp(10, 20, 1.5f), 0f);
        // Both directions land on 2.5 and both expect 3, so lerpInt rounds half up whichever end
        // it starts from.
        assertEquals(3, Interpolators.lerpInt(0, 5, 0.5f));
        assertEquals(3, Interpolators.lerpInt(5, 0, 0.5f));
        // lerpInRange maps the fraction from the window 0.2 to 0.6 onto 10 to 20 and clamps
        // outside it. Here 0.1 pins to 10, 0.4 is halfway and gives 15, and 0.9 pins to 20.
        assertEquals(10f, Interpolators.lerpInRange(10, 20, 0.2f, 0.6f, 0.1f), 0f);
        assertEquals(15f, Interpolators.lerpInRange(10, 20, 0.2f, 0.6f, 0.4f), 1e-4f);
        assertEquals(20f, Interpolators.lerpInRange(10, 20, 0.2f, 0.6f, 0.9f), 0f);
        // A window whose start equals its end yields the start value, 10.
        assertEquals(10f, Interpolators.lerpInRange(10, 20, 0.5f, 0.5f, 0.5f), 0f);
    }

    @Test
    public void sharedInterpolatorsKeepTheirEnds() {
        TimeInterpolator[] all = {Interpolators.linearInterpolator, Interpolators.fastOutSlowInInterpolator,
                Interpolators.accelerateInterpolator, Interpolators.overshootInterpolator,
                Interpolators.decelerateInterpolator};
        for (TimeInterpolator interpolator : all) {
            assertEquals(0f, interpolator.getInterpolation(0f), 1e-4f);
            assertEquals(1f, interpolator.getInterpolation(1f), 1e-4f);
        }
    }
}
