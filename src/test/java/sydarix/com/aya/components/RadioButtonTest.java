/*
 * Checks that RadioButton routes every animation frame through invalidate, so an overriding
 * subclass or parent can read the progress as it changes.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioButtonTest {

    @Test
    public void eachAnimationFrameGoesThroughInvalidateSoAParentCanFollowTheProgress() {
        int[] frames = {0};
        float[] seen = {0};
        // The anonymous subclass counts invalidate calls and samples getProgress on each one.
        RadioButton button = new RadioButton(RuntimeEnvironment.getApplication(), 36) {
            @Override
            public void invalidate() {
                super.invalidate();
                frames[0]++;
                seen[0] = getProgress();
            }
        };
        button.setChecked(false, false);
        // The count is reset after the unanimated setup call so only frames of the animated change
        // are counted.
        frames[0] = 0;

        button.setChecked(true, true);
        Touches.frames(4);
        float midway = seen[0];
        Touches.runAnimations();

        // Midway progress lies strictly between 0 and 1, more than two frames ran, and the last
        // seen value is exactly 1.
        assertTrue(midway > 0f && midway < 1f);
        assertTrue(frames[0] > 2);
        assertEquals(1f, seen[0], 0f);

        // An unanimated uncheck also goes through invalidate, leaving the sampled progress at
        // exactly 0.
        button.setChecked(false, false);
        assertEquals(0f, seen[0], 0f);
    }
}
