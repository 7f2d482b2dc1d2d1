/*
 * Tests that SlideChooseView picks the dot nearest the finger and calls its callback only when the
 * choice changes.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideChooseViewTest {

    @Test
    public void touchingPicksTheNearestOptionAndReportsOnlyChanges() {
        SlideChooseView view = new SlideChooseView(RuntimeEnvironment.getApplication());
        view.setOptions(1, "low", "medium", "high");
        List<Integer> chosen = new ArrayList<>();
        view.setCallback(chosen::add);
        // 22 px of padding each side leaves 400 px between the first and the last dot.
        Touches.layout(view, 444, 50);

        // Dots sit at 22, 222 and 422; the tap at 230 picks 1, already chosen, so nothing is
        // reported. The press at 400 picks 2, the move to 440 stays on 2, and the move to 10 picks
        // 0.
        Touches.tap(view, 230, 40);
        Touches.send(view, MotionEvent.ACTION_DOWN, 400, 40);
        Touches.send(view, MotionEvent.ACTION_MOVE, 440, 40);
        Touches.send(view, MotionEvent.ACTION_MOVE, 10, 40);
        Touches.send(view, MotionEvent.ACTION_UP, 10, 40);

        assertEquals(List.of(2, 0), chosen);
    }
}
