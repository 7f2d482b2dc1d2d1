/*
 * Tests FireworksOverlay by counting the circles and rects it draws before, during and after a
 * burst, and checks it does not consume touches.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireworksOverlayTest {

    /**
     * Counts every drawn circle and rect as one piece; zero means nothing of a burst is on screen.
     */
    private static int pieces(FireworksOverlay overlay) {
        RecordingCanvas canvas = new RecordingCanvas();
        overlay.draw(canvas);
        return canvas.of("circle").size() + canvas.of("rect").size();
    }

    @Test
    public void startPlaysOneBurstThatEnds() {
        FireworksOverlay overlay = new FireworksOverlay(RuntimeEnvironment.getApplication());
        Touches.layout(overlay, 400, 800);
        assertFalse(pieces(overlay) > 0);

        overlay.start();
        assertTrue(pieces(overlay) > 0);
        // One second in the burst is still showing; after a further three seconds, four in all, it
        // has ended.
        Touches.advance(1000);
        assertTrue(pieces(overlay) > 0);

        Touches.advance(3000);
        assertFalse(pieces(overlay) > 0);
    }

    @Test
    public void itLeavesTouchesToTheViewsUnderIt() {
        FireworksOverlay overlay = new FireworksOverlay(RuntimeEnvironment.getApplication());
        Touches.layout(overlay, 400, 800);
        overlay.start();

        // A false return means the overlay did not consume the down event, so views beneath it
        // receive it.
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
