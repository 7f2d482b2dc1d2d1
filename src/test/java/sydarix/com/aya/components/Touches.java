package sydarix.com.aya.components;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * Lays views out and feeds them touches for the tests.
 */
class Touches {

    private static long time = 1000;

    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    static void send(View view, int action, float x, float y) {
        // Moves are spaced a second apart, so a drag ends too slowly to fling.
        time += 1000;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        send(view, MotionEvent.ACTION_DOWN, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
    }

    static void runAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Runs the next few main-looper tasks, that is a few animation frames, to see an animation
     * part way.
     */
    static void frames(int count) {
        for (int i = 0; i < count; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
