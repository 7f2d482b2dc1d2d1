/*
 * Tests NumberPicker's wheel through drags, taps and setValue calls on a 300 px tall picker with
 * three 100 px rows. Every reported change is logged in changes as "old>new", so a test can check
 * each step the wheel took and their order. Drags and taps are followed by Touches.runAnimations
 * so the wheel settles before its value is read.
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
public class NumberPickerTest {

    /**
     * JUnit makes a new instance for each test, so this log starts empty in every test.
     */
    private final List<String> changes = new ArrayList<>();

    /**
     * A 300 px tall picker, so each of its three rows is 100 px.
     */
    private NumberPicker picker(int min, int max, boolean wrap) {
        NumberPicker picker = new NumberPicker(RuntimeEnvironment.getApplication());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(wrap);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> changes.add(oldVal + ">" + newVal));
        Touches.layout(picker, 200, 300);
        return picker;
    }

    /**
     * Drags the rows up by the given number of pixels, which shows later values.
     */
    private void dragUp(NumberPicker picker, float pixels) {
        // The finger first moves 50 px, then the requested distance, so the total travel is 50 +
        // pixels; a drag of 260 moves 310 px, about three rows.
        Touches.send(picker, MotionEvent.ACTION_DOWN, 100, 200);
        Touches.send(picker, MotionEvent.ACTION_MOVE, 100, 150);
        Touches.send(picker, MotionEvent.ACTION_MOVE, 100, 150 - pixels);
        Touches.send(picker, MotionEvent.ACTION_UP, 100, 150 - pixels);
        Touches.runAnimations();
    }

    @Test
    public void aWrappingWheelRunsPastMaxBackToMinAndReportsEachStep() {
        NumberPicker picker = picker(0, 23, true);
        picker.setValue(22);

        // Three steps up from 22 in 0..23 with wrapping go 23, 0, 1, and each step is reported.
        dragUp(picker, 260);

        assertEquals(1, picker.getValue());
        assertEquals(List.of("22>23", "23>0", "0>1"), changes);
    }

    @Test
    public void aWheelThatDoesNotWrapStopsAtMax() {
        NumberPicker picker = picker(1, 5, false);
        picker.setValue(4);

        // Three rows of travel from 4 reach max 5 after one step, so only that step is reported.
        dragUp(picker, 260);

        assertEquals(5, picker.getValue());
        assertEquals(List.of("4>5"), changes);
    }

    @Test
    public void draggingDownShowsEarlierValuesAndStopsAtMin() {
        NumberPicker picker = picker(1, 5, false);
        picker.setValue(3);

        // The finger moves from 200 down to 610, about four rows, but from 3 the wheel stops at
        // min 1 after two steps.
        dragUp(picker, -460);

        assertEquals(1, picker.getValue());
        assertEquals(List.of("3>2", "2>1"), changes);
    }

    @Test
    public void tappingTheRowBelowOrAboveStepsByOne() {
        NumberPicker picker = picker(0, 59, true);

        // y = 280 lies in the bottom row (200 to 300), which steps forward by one; y = 20 lies in
        // the top row, which steps back.
        Touches.tap(picker, 100, 280);
        Touches.runAnimations();
        assertEquals(1, picker.getValue());

        Touches.tap(picker, 100, 20);
        Touches.runAnimations();
        Touches.tap(picker, 100, 20);
        Touches.runAnimations();
        // The second step back wraps from 0 to 59.
        assertEquals(59, picker.getValue());
        assertEquals(List.of("0>1", "1>0", "0>59"), changes);
    }

    @Test
    public void setValueWrapsOrClampsAsTheWheelIsSetAndDoesNotReport() {
        NumberPicker wrapping = picker(0, 23, true);
        // 25 in a 24-value wheel wraps to 25 - 24 = 1, while the non-wrapping picker clamps 9 to 7
        // and -3 to 1.
        wrapping.setValue(25);
        assertEquals(1, wrapping.getValue());

        NumberPicker clamping = picker(1, 7, false);
        clamping.setValue(9);
        assertEquals(7, clamping.getValue());
        clamping.setValue(-3);
        assertEquals(1, clamping.getValue());

        // None of these setValue calls reached the listener.
        assertEquals(List.of(), changes);
    }

    @Test
    public void loweringMaxBringsTheValueIntoTheNewRange() {
        NumberPicker picker = picker(1, 286, true);
        picker.setValue(200);

        // Even though the wheel wraps, a value of 200 above the new max ends at the new max, 7.
        picker.setMaxValue(7);

        assertEquals(7, picker.getValue());
    }
}
