/*
 * Checks AnimatedFloat, which the caller polls with set(target) and which returns a value moving
 * toward 1 or 0 as main-looper time passes. The second constructor argument delays the start and
 * the third is the duration in ms; the linear interpolator makes each expected value a plain
 * fraction of elapsed time. The parent view counts invalidate calls to show that redraws are asked
 * for while the value moves.
 */
package sydarix.com.aya.components.tseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatedFloatTest {

    private int invalidations;

    private final View parent = new View(RuntimeEnvironment.getApplication()) {
        @Override
        public void invalidate() {
            super.invalidate();
            invalidations++;
        }
    };

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void movesToTheTargetOverTheDurationAndRedrawsTheParentMeanwhile() {
        AnimatedFloat value = new AnimatedFloat(parent, 0, 400, new LinearInterpolator());
        assertEquals(0f, value.set(false), 0f);

        assertEquals(0f, value.set(true), 0f);
        advance(100);
        // 100 of 400 ms gives 0.25; after 300 ms in all it is 0.75.
        assertEquals(0.25f, value.set(true), 0.01f);
        advance(200);
        assertEquals(0.75f, value.set(true), 0.01f);
        assertTrue(invalidations > 0);

        advance(200);
        int before = invalidations;
        assertEquals(1f, value.set(true), 0f);
        // Once at the target, polling asks for no further redraw.
        assertEquals(before, invalidations);
    }

    @Test
    public void reversingMidwayStartsFromTheCurrentValueAfterTheDelay() {
        AnimatedFloat value = new AnimatedFloat(parent, 100, 400, new LinearInterpolator());
        value.set(false);
        value.set(true);
        advance(300);
        // The 100 ms delay leaves 200 of 400 ms run after 300 ms, so 0.5.
        assertEquals(0.5f, value.set(true), 0.01f);

        assertEquals(0.5f, value.set(false), 0.01f);
        advance(100);
        assertEquals(0.5f, value.set(false), 0.01f);
        advance(200);
        // Reversing holds 0.5 through the 100 ms delay, then runs from 0.5 toward 0 over the full
        // 400 ms: 200 ms in is halfway, 0.25.
        assertEquals(0.25f, value.set(false), 0.01f);
    }

    @Test
    public void forcedSetJumpsAndANullParentIsAllowed() {
        AnimatedFloat value = new AnimatedFloat(null, 0, 320, new LinearInterpolator());
        value.set(false);
        // True as the second argument jumps straight to the target with no animation.
        assertEquals(1f, value.set(true, true), 0f);
        advance(50);
        assertEquals(1f, value.set(true), 0f);
        value.set(false);
        advance(160);
        // From 1 toward 0 with no delay, 160 of 320 ms gives 0.5.
        assertEquals(0.5f, value.set(false), 0.01f);
    }
}
