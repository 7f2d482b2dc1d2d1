/*
 * Checks the morph between the play triangle and the pause bars by reading the bounds of the last
 * path drawn, and checks that the drawable stops asking for frames once the morph ends. frames
 * draws every 16 ms and then advances the main looper, so the morph moves only as the test draws.
 */
package sydarix.com.aya.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayPauseDrawableTest {

    private final RectF drawn = new RectF();
    private int frameRequests;

    private final Canvas canvas = new Canvas() {
        @Override
        public void drawPath(Path path, Paint paint) {
            // Exact bounds of each path; when a frame draws several paths, the last one's bounds
            // are kept.
            path.computeBounds(drawn, true);
        }
    };

    private PlayPauseDrawable drawable() {
        PlayPauseDrawable drawable = new PlayPauseDrawable(RuntimeEnvironment.getApplication(), 10);
        drawable.setBounds(0, 0, 100, 100);
        drawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                frameRequests++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        return drawable;
    }

    /**
     * Draws frames 16 ms apart for the given time.
     */
    private void frames(Drawable drawable, long ms) {
        for (long t = 0; t <= ms; t += 16) {
            drawable.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void startsAsThePlayTriangle() {
        PlayPauseDrawable drawable = drawable();
        assertFalse(drawable.isPause());
        drawable.draw(canvas);
        // The triangle's tip touches the right edge; the pause bars stop short of it.
        assertEquals(100f, drawn.right, 0.5f);
        // Left edge at 20.
        assertEquals(20f, drawn.left, 0.5f);
    }

    @Test
    public void setPauseMorphsIntoTheBarsOverFramesAndThenStopsAskingForFrames() {
        PlayPauseDrawable drawable = drawable();
        drawable.setPause(true);
        // isPause changes at once, before any of the morph has run.
        assertTrue(drawable.isPause());

        drawable.draw(canvas);
        // 120 ms gives 8 draws; the right edge must lie between the triangle's 100 and the bars'
        // 85.
        frames(drawable, 120);
        assertTrue("midway", drawn.right < 99.5f && drawn.right > 85.5f);

        frames(drawable, 400);
        assertEquals(85f, drawn.right, 0.5f);
        // The bars end up spanning 15 to 85.
        assertEquals(15f, drawn.left, 0.5f);

        int requests = frameRequests;
        drawable.draw(canvas);
        // A draw after the morph has ended asks for no further frame.
        assertEquals(requests, frameRequests);

        drawable.setPause(false);
        frames(drawable, 400);
        assertFalse(drawable.isPause());
        // setPause(false) brings back the triangle's right edge at 100.
        assertEquals(100f, drawn.right, 0.5f);
    }
}
