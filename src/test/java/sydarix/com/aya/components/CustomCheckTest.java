/*
 * Tests CustomCheck by drawing it into a RecordingCanvas and reading back the round rectangles and
 * paths it drew. Each test builds a fresh check through check(), so colours and size are set
 * before any draw. The checked state is judged by whether a round rect in the FILL colour appears,
 * and the tick by a path in the ICON colour. Animated changes are driven with
 * Touches.runAnimations or a few Touches.frames before the next draw.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomCheckTest {

    /**
     * The three colours differ in their RGB bits, so each recorded op can be told apart by colour
     * alone.
     */
    private static final int STROKE = 0xff888888, FILL = 0xff00aa00, ICON = 0xffffffff;

    private CustomCheck check() {
        CustomCheck check = new CustomCheck(RuntimeEnvironment.getApplication(), 20, 2, 2);
        check.setColors(STROKE, FILL, ICON);
        Touches.layout(check, 60, 60);
        return check;
    }

    private static RecordingCanvas draw(CustomCheck check) {
        RecordingCanvas canvas = new RecordingCanvas();
        check.draw(canvas);
        return canvas;
    }

    /**
     * Compares full ARGB values, so a fill drawn with any other colour, or the ring, never counts.
     */
    private static boolean drawsFill(RecordingCanvas canvas) {
        for (RecordingCanvas.Op op : canvas.of("roundRect"))
            if (op.color == FILL) return true;
        return false;
    }

    @Test
    public void toggledByHandItFillsAndDrawsTheTickThenClearsAgain() {
        CustomCheck check = check();
        assertFalse(drawsFill(draw(check)));

        // The way a list row toggles it: the new state is the opposite of the old one.
        check.setChecked(!check.isChecked(), true);
        Touches.runAnimations();
        assertTrue(check.isChecked());
        RecordingCanvas checked = draw(check);
        assertTrue(drawsFill(checked));
        // Exactly one path, and it is painted in ICON, is what marks the tick.
        assertEquals(1, checked.of("path").size());
        assertEquals(ICON, checked.of("path").get(0).color);

        check.setChecked(!check.isChecked(), true);
        Touches.runAnimations();
        assertFalse(check.isChecked());
        RecordingCanvas unchecked = draw(check);
        assertFalse(drawsFill(unchecked));
        assertTrue(unchecked.of("path").isEmpty());
    }

    @Test
    public void anAnimatedCheckIsOnlyPartWayInAtFirst() {
        CustomCheck check = check();
        check.setChecked(true, true);
        Touches.frames(4);
        // Mid-way the fill has begun to grow while the ring is still fading out.
        RecordingCanvas early = draw(check);
        assertTrue(drawsFill(early));
        boolean ringShown = false;
        for (RecordingCanvas.Op op : early.of("roundRect"))
            if ((op.color & 0xffffff) == (STROKE & 0xffffff) && op.alpha > 0) ringShown = true;
        assertTrue(ringShown);
    }

    @Test
    public void unanimatedChangesShowAtOnce() {
        CustomCheck check = check();
        check.setChecked(true, false);
        assertTrue(drawsFill(draw(check)));
        check.setChecked(false, false);
        assertFalse(drawsFill(draw(check)));
    }
}
