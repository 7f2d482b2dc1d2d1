/*
 * Checks the particle view's starting positions, its pause and its star drawing type by drawing it
 * into a canvas that records instead of rendering. Each circle centre is kept as a rounded "x,y"
 * string and each path draw bumps a counter, so a frame compares as a list of strings. Time moves
 * only when the main looper is idled, so the tests alternate drawing with advance.
 */
package sydarix.com.aya.components.tgparticles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingParticlesViewTest {

    private final List<String> dots = new ArrayList<>();
    /**
     * Starts at zero in each test, since JUnit builds a new test object for every test method.
     */
    private int stars;

    private final Canvas canvas = new Canvas() {
        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            dots.add(Math.round(cx) + "," + Math.round(cy));
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            stars++;
        }
    };

    /**
     * A 400 by 400 px layout puts the centre at 200,200.
     */
    private FloatingParticlesView view() {
        FloatingParticlesView view = new FloatingParticlesView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    private List<String> frame(View view) {
        dots.clear();
        view.draw(canvas);
        // Returns a copy so that the next frame's clear of dots does not change a list the test
        // still holds.
        return new ArrayList<>(dots);
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void particlesStartAtTheCentreWhenAskedAndThenDriftOutward() {
        FloatingParticlesView view = view();
        view.drawable_2.count = 12;
        view.drawable_2.startFromCenter = true;
        view.drawable_2.init();

        List<String> first = frame(view);
        assertFalse(first.isEmpty());
        // The first frame must draw something but may draw fewer than the 12 asked for; every dot
        // it draws must sit at the centre.
        assertTrue(first.size() <= 12);
        for (String dot : first)
            assertEquals("200,200", dot);

        advance(16);
        frame(view);
        advance(300);
        List<String> later = frame(view);
        // After 316 ms in all, at least one dot must have left the centre.
        assertTrue(later.stream().anyMatch(dot -> !dot.equals("200,200")));
    }

    @Test
    public void pausingFreezesTheParticlesAndResumingMovesThemAgain() {
        FloatingParticlesView view = view();
        frame(view);
        advance(16);
        frame(view);

        view.setPaused(true);
        List<String> frozen = frame(view);
        advance(500);
        // 500 ms of looper time while paused must leave every position unchanged.
        assertEquals(frozen, frame(view));

        view.setPaused(false);
        frame(view);
        advance(16);
        // One 16 ms step after resuming is enough for the positions to differ from the frozen
        // ones.
        assertNotEquals(frozen, frame(view));
    }

    @Test
    public void type101DrawsStars() {
        FloatingParticlesView view = view();
        view.drawable_2.type = 101;
        frame(view);
        advance(16);
        List<String> asDots = frame(view);
        // With type 101 nothing goes through drawCircle; the particles arrive as paths.
        assertTrue(asDots.isEmpty());
        assertTrue(stars > 0);
    }
}
