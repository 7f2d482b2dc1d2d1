/*
 * Drives SeekBarView with synthetic touches and records every delegate callback as a string, so
 * each test checks the whole sequence of press, drag, stop and release reports in order. Touch
 * positions are given as a fraction of the track between the two dp(12) paddings, so a fraction
 * maps straight onto the reported progress, which the delegate rounds to a whole percent.
 */
package sydarix.com.aya.components.tseekbar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sydarix.com.aya.Utilities;

@RunWith(RobolectricTestRunner.class)
public class SeekBarViewTest {

    private static final int WIDTH = 424;
    private final int pad = Utilities.dp(12);
    /**
     * Length the thumb travels, so x = pad + track * fraction lands on that fraction of progress
     * whatever dp(12) comes to.
     */
    private final float track = WIDTH - 2 * pad;
    private final List<String> calls = new ArrayList<>();
    /**
     * Event timestamp; each touch moves it on 50 ms, so every event is later than the one before.
     */
    private long time = 1000;

    private SeekBarView bar(SeekBarView bar) {
        bar.setDelegate(new SeekBarView.SeekBarViewDelegate() {
            @Override
            public void onSeekBarDrag(boolean stop, float progress) {
                calls.add((stop ? "stop " : "drag ") + Math.round(progress * 100));
            }

            @Override
            public void onSeekBarPressed(boolean pressed) {
                calls.add(pressed ? "pressed" : "released");
            }
        });
        bar.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, WIDTH, 60);
        return bar;
    }

    private SeekBarView bar() {
        return bar(new SeekBarView(RuntimeEnvironment.getApplication()));
    }

    private void touch(View view, int action, float fraction) {
        time += 50;
        // A y of 30 is the middle of the 60 px height.
        MotionEvent event = MotionEvent.obtain(time, time, action, pad + track * fraction, 30, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportingDragGivesTheDelegateEachFractionThenTheRelease() {
        SeekBarView bar = bar();
        bar.setReportChanges(true);
        touch(bar, MotionEvent.ACTION_DOWN, 0.25f);
        touch(bar, MotionEvent.ACTION_MOVE, 0.5f);
        touch(bar, MotionEvent.ACTION_UP, 0.75f);

        // With changes reported, each of down, move and up gives a drag report; up then adds the
        // stop and the release.
        assertEquals(List.of("pressed", "drag 25", "drag 50", "drag 75", "stop 75", "released"), calls);
        assertEquals(0.75f, bar.getProgress(), 0.001f);
    }

    @Test
    public void withoutReportChangesOnlyTheReleaseIsReported() {
        SeekBarView bar = bar();
        touch(bar, MotionEvent.ACTION_DOWN, 0.1f);
        touch(bar, MotionEvent.ACTION_MOVE, 0.4f);
        touch(bar, MotionEvent.ACTION_UP, 0.6f);

        // Without reporting, no drag reports come, only the final position at release.
        assertEquals(List.of("pressed", "stop 60", "released"), calls);
    }

    @Test
    public void dragPastTheEndsIsClampedToZeroAndOne() {
        SeekBarView bar = bar();
        bar.setReportChanges(true);
        touch(bar, MotionEvent.ACTION_DOWN, 0.5f);
        touch(bar, MotionEvent.ACTION_MOVE, -0.5f);
        touch(bar, MotionEvent.ACTION_UP, 1.5f);

        // -0.5 is clamped to 0 and 1.5 to 100.
        assertEquals(List.of("pressed", "drag 50", "drag 0", "drag 100", "stop 100", "released"), calls);
    }

    @Test
    public void outsideProgressDoesNotMoveTheHeldThumb() {
        SeekBarView bar = bar();
        bar.setProgress(0.2f);
        touch(bar, MotionEvent.ACTION_DOWN, 0.8f);
        bar.setProgress(0.3f);
        touch(bar, MotionEvent.ACTION_UP, 0.8f);

        // setProgress while the thumb is held does not move it, so release reports the touch's 80;
        // once released, setProgress takes effect.
        assertEquals(List.of("pressed", "stop 80", "released"), calls);
        bar.setProgress(0.3f);
        assertEquals(0.3f, bar.getProgress(), 0.001f);
    }

    @Test
    public void rightToLeftBarRunsFromTheRightUnlessAskedNotTo() {
        SeekBarView mirrored = bar();
        mirrored.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        touch(mirrored, MotionEvent.ACTION_DOWN, 0.2f);
        touch(mirrored, MotionEvent.ACTION_UP, 0.2f);

        SeekBarView plain = bar(new SeekBarView(RuntimeEnvironment.getApplication(), false));
        plain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        touch(plain, MotionEvent.ACTION_DOWN, 0.2f);
        touch(plain, MotionEvent.ACTION_UP, 0.2f);

        // Both bars share the calls list. Mirrored, a touch 0.2 of the way from the left reports
        // 80, that is 1 - 0.2; the bar built with false keeps left-to-right progress and reports
        // 20.
        assertEquals(List.of("pressed", "stop 80", "released", "pressed", "stop 20", "released"), calls);
    }
}
