/*
 * Checks that a Switch draws its thumb at one end of its track or the other and animates between
 * them when checked. Each helper draws a fresh frame into a RecordingCanvas and reads its first
 * circle or round-rect op, so it sees the state at the moment of the call.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

    /**
     * Four distinct values, so each assertion can tell which track or thumb colour, unchecked or
     * checked, was drawn.
     */
    private static final int TRACK = 0xff707070, TRACK_ON = 0xffffffff, THUMB = 0xff222222, THUMB_ON = 0xff00aa00;

    private static RecordingCanvas.Op thumb(Switch view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas.of("circle").get(0);
    }

    private static int track(Switch view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas.of("roundRect").get(0).color;
    }

    @Test
    public void checkingSlidesTheThumbToTheEndInTheCheckedColours() {
        Switch view = new Switch(RuntimeEnvironment.getApplication());
        view.setColors(TRACK, TRACK_ON, THUMB, THUMB_ON);
        // With 80 by 40 px, the expected thumb centres, 20 and 60, are half the height in from
        // each end.
        Touches.layout(view, 80, 40);

        // Passing false as the second argument means no looper run is needed before reading the
        // position.
        view.setChecked(false, false);
        assertEquals(20f, thumb(view).x, 0.01f);
        assertEquals(TRACK, track(view));

        view.setChecked(true, true);
        // Four looper tasks leave the animation part way, so midway must fall strictly between 20
        // and 60.
        Touches.frames(4);
        float midway = thumb(view).x;
        Touches.runAnimations();

        assertEquals(true, midway > 20f && midway < 60f);
        assertEquals(60f, thumb(view).x, 0.01f);
        assertEquals(THUMB_ON, thumb(view).color);
        assertEquals(TRACK_ON, track(view));

        view.setChecked(false, true);
        Touches.runAnimations();
        assertEquals(20f, thumb(view).x, 0.01f);
        assertEquals(THUMB, thumb(view).color);
    }
}
