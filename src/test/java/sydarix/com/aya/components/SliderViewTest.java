/*
 * Tests that SliderView reports values from dragging, scaled into its min and max, and stays
 * silent when its value is set from code.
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
public class SliderViewTest {

    @Test
    public void draggingReportsTheValueUnderTheFingerWithinMinAndMax() {
        SliderView slider = new SliderView(RuntimeEnvironment.getApplication(), 3);
        slider.setValue(0);
        slider.setMinMax(0, .85f);
        List<Float> values = new ArrayList<>();
        slider.setOnValueChange(values::add);
        Touches.layout(slider, 200, 44);

        // At x = 100, half of the 200 px width, the value is 0.5 × 0.85 = 0.425.
        Touches.send(slider, MotionEvent.ACTION_DOWN, 100, 20);
        // x = 400 lies past the end, so the value stops at max 0.85; the up at the same spot
        // reports nothing new, leaving two values.
        Touches.send(slider, MotionEvent.ACTION_MOVE, 400, 20);
        Touches.send(slider, MotionEvent.ACTION_UP, 400, 20);

        assertEquals(2, values.size());
        assertEquals(0.425f, values.get(0), 0.001f);
        assertEquals(0.85f, values.get(1), 0.001f);
    }

    @Test
    public void valuesSetInCodeAreNotReported() {
        SliderView slider = new SliderView(RuntimeEnvironment.getApplication(), 3);
        List<Float> values = new ArrayList<>();
        slider.setOnValueChange(values::add);
        Touches.layout(slider, 200, 44);

        // Neither setValue nor the animation started by animateValueTo reaches the listener.
        slider.setValue(0.4f);
        slider.animateValueTo(0.9f);
        Touches.runAnimations();

        assertEquals(List.of(), values);
    }
}
