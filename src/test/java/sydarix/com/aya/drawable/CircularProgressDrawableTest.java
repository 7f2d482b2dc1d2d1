/*
 * Checks the size of CircularProgressDrawable's ring and that it keeps animating. The canvas keeps
 * the start, sweep and radius of the last arc drawn, and the callback counts invalidate requests.
 * scheduleDrawable does nothing, so the drawable moves on only when the test calls draw.
 */
package sydarix.com.aya.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressDrawableTest {

    private float start, sweep, radius;
    private int frameRequests;

    private final Canvas canvas = new Canvas() {
        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            start = startAngle;
            sweep = sweepAngle;
            radius = oval.width() / 2f;
        }
    };

    @Test
    public void keepsSpinningOnItsOwnWhileShown() {
        CircularProgressDrawable drawable = new CircularProgressDrawable(40, 4, 0xff000000);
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

        drawable.draw(canvas);
        float firstStart = start, firstSweep = sweep;
        // The ring is as big as its size, less the stroke, however large the bounds.
        assertEquals(18f, radius, 0.01f);
        // Each draw asks for exactly one more frame.
        assertEquals(1, frameRequests);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        drawable.draw(canvas);
        assertEquals(2, frameRequests);
        // After 350 ms, start and sweep must both have moved by more than a degree.
        assertNotEquals(firstStart, start, 1f);
        assertNotEquals(firstSweep, sweep, 1f);
    }
}
