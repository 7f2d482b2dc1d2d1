/*
 * Checks that BackDrawable morphs its arrow into a cross and back, by recording each drawLine as
 * rounded endpoints and comparing whole frames in draw order.
 */
package sydarix.com.aya.drawable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackDrawableTest {

    private final List<String> lines = new ArrayList<>();

    private final Canvas canvas = new Canvas() {
        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(Math.round(startX) + "," + Math.round(startY) + "-" + Math.round(stopX) + "," + Math.round(stopY));
        }
    };

    private List<String> frame(Drawable drawable) {
        lines.clear();
        drawable.draw(canvas);
        return new ArrayList<>(lines);
    }

    /**
     * Draws, then idles 16 ms, for each step from 0 to ms inclusive; 400 gives 26 draws over 416
     * ms.
     */
    private void frames(Drawable drawable, long ms) {
        for (long t = 0; t <= ms; t += 16) {
            drawable.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void arrowTurnsIntoTheCloseCrossAndBack() {
        BackDrawable drawable = new BackDrawable(RuntimeEnvironment.getApplication());
        drawable.setBounds(0, 0, 100, 100);
        // On 100 by 100 bounds, three strokes from the tip at 20,50: the two wings and the shaft
        // out to 82,50.
        List<String> arrow = List.of("20,50-50,20", "20,50-50,80", "20,50-82,50");
        assertEquals(arrow, frame(drawable));

        drawable.setToClose(true);
        frames(drawable, 400);
        // After 416 ms only the two crossing diagonals from 22 to 78 remain.
        assertEquals(List.of("22,22-78,78", "22,78-78,22"), frame(drawable));

        drawable.setToClose(false);
        frames(drawable, 400);
        // Turning back restores the same three arrow lines in the same order.
        assertEquals(arrow, frame(drawable));
    }
}
