/*
 * Tests NumberTextView by recording the digits it draws, with their positions and alpha, at the
 * end of an animation and midway through one. Touches.frames(4) stops a change partway so the
 * rolling digits can be compared against the digit that stays put.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberTextViewTest {

    private NumberTextView view() {
        NumberTextView view = new NumberTextView(RuntimeEnvironment.getApplication());
        view.setTextColor(Color.BLACK);
        Touches.layout(view, 100, 40);
        return view;
    }

    /**
     * Joins the drawn text ops in drawing order, so "10" needs the digits drawn left to right.
     */
    private static String shown(NumberTextView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (RecordingCanvas.Op op : canvas.of("text"))
            text.append(op.text);
        return text.toString();
    }

    @Test
    public void anAnimatedChangeEndsOnTheNewNumber() {
        NumberTextView view = view();
        view.setNumber(9, false);
        assertEquals("9", shown(view));

        view.setNumber(10, true);
        Touches.runAnimations();

        assertEquals("10", shown(view));
    }

    @Test
    public void whileRollingOnlyTheChangedDigitMovesAndTheOldOneFades() {
        NumberTextView view = view();
        view.setNumber(12, false);
        view.setNumber(13, true);
        // Four frames leave the roll partway, so both the old digit and the new one are drawn.
        Touches.frames(4);

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        float tensY = 0, onesOldY = 0, onesNewY = 0;
        int oldAlpha = 0;
        for (RecordingCanvas.Op op : canvas.of("text")) {
            texts.add(op.text);
            // The tens digit 1 does not change, so its y serves as the line the rolling digits are
            // measured against.
            if (op.text.equals("1")) tensY = op.y;
            if (op.text.equals("2")) {
                onesOldY = op.y;
                oldAlpha = op.alpha;
            }
            if (op.text.equals("3")) onesNewY = op.y;
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("1", "2", "3")));
        // Growing numbers roll up: the old digit rises above the line, the new one comes from below.
        assertTrue(onesOldY < tensY);
        assertTrue(onesNewY > tensY);
        // An alpha strictly between 0 and 255 shows the old digit is mid-fade, neither gone nor
        // fully shown.
        assertTrue(oldAlpha > 0 && oldAlpha < 255);
    }

    @Test
    public void aShrinkingNumberRollsDown() {
        NumberTextView view = view();
        view.setNumber(13, false);
        view.setNumber(12, true);
        Touches.frames(4);

        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        float tensY = 0, oldY = 0;
        for (RecordingCanvas.Op op : canvas.of("text")) {
            if (op.text.equals("1")) tensY = op.y;
            if (op.text.equals("3")) oldY = op.y;
        }
        // Going from 13 to 12, the old digit 3 moves below the line, so its y is larger than the
        // tens digit's.
        assertTrue(oldY > tensY);
    }

    @Test
    public void withoutAnimationTheNumberShowsAtOnce() {
        NumberTextView view = view();
        view.setNumber(3, false);
        // The jump from 3 to 250 changes the number of digits, yet with no animation the new value
        // is drawn in full at once.
        view.setNumber(250, false);

        assertEquals("250", shown(view));
    }
}
