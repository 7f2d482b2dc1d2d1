/*
 * Feeds hand-built MotionEvents into GestureDetector2 and logs, in order, which callbacks fire on
 * its gesture listener and its double-tap listener. The test then compares the log with an
 * expected sequence. detector() wires both listeners to the shared calls list. send() keeps the
 * down time of the current gesture so that every event in it shares that time. onShowPress,
 * onLongPress, onFling and onDoubleTapEvent add nothing to the log.
 */
package sydarix.com.aya.gestures;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetector2Test {

    private final List<String> calls = new ArrayList<>();
    /**
     * Set by each ACTION_DOWN and reused for the MOVE and UP events after it, because
     * MotionEvent.obtain takes the gesture's down time as its first argument.
     */
    private long downTime;

    private GestureDetector2 detector() {
        GestureDetector2 detector = new GestureDetector2(RuntimeEnvironment.getApplication(), new GestureDetector2.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                calls.add("down");
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                calls.add("tapUp");
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                calls.add("scroll");
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onUp(MotionEvent e) {
                calls.add("up");
            }
        });
        detector.setOnDoubleTapListener(new GestureDetector2.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                calls.add("confirmed");
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                calls.add("doubleTap");
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        return detector;
    }

    private void send(GestureDetector2 detector, int action, long time, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN)
            downTime = time;
        // Meta state 0. Each event is recycled once the detector has handled it, so the detector
        // must not keep it.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        detector.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoQuickTapsMakeADoubleTapAndEachLiftIsReported() {
        GestureDetector2 detector = detector();
        send(detector, MotionEvent.ACTION_DOWN, 1000, 50, 50);
        send(detector, MotionEvent.ACTION_UP, 1050, 50, 50);
        // The second down comes 100 ms after the first lift and 2 px away. The expected log shows
        // doubleTap logged before that down's own down, and its lift reporting only up, with no
        // second tapUp.
        send(detector, MotionEvent.ACTION_DOWN, 1150, 52, 50);
        send(detector, MotionEvent.ACTION_UP, 1200, 52, 50);

        assertEquals(List.of("down", "tapUp", "up", "doubleTap", "down", "up"), calls);
    }

    @Test
    public void aLoneTapIsConfirmedAndADragStillEndsWithUp() {
        GestureDetector2 detector = detector();
        send(detector, MotionEvent.ACTION_DOWN, 1000, 50, 50);
        send(detector, MotionEvent.ACTION_UP, 1050, 50, 50);
        // Runs the main looper's delayed messages for one simulated second; confirmed appears in
        // the log only after this, following the first tap's up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        send(detector, MotionEvent.ACTION_DOWN, 5000, 50, 50);
        // A 200 px vertical move is reported as scroll, and its lift gives up without tapUp.
        send(detector, MotionEvent.ACTION_MOVE, 5100, 50, 250);
        send(detector, MotionEvent.ACTION_UP, 5200, 50, 250);

        assertEquals(List.of("down", "tapUp", "up", "confirmed", "down", "scroll", "up"), calls);
    }
}
