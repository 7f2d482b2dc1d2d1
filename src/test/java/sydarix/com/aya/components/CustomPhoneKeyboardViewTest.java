/*
 * Types digits into an EditText by tapping a laid-out CustomPhoneKeyboardView, then deletes one
 * with the delete key.
 */
package sydarix.com.aya.components;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomPhoneKeyboardViewTest {

    @Test
    public void keysTypeIntoAndDeleteFromTheEditText() {
        CustomPhoneKeyboardView keyboard = new CustomPhoneKeyboardView(RuntimeEnvironment.getApplication());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        keyboard.setEditText(editText);
        // Keys are 100 × 100: rows 1 2 3 / 4 5 6 / 7 8 9 / (none) 0 delete.
        Touches.layout(keyboard, 300, 400);

        // Taps land on 2 (row 0, column 1), 7 (row 2, column 0), 0 (row 3, column 1) and the empty
        // cell (row 3, column 0), which types nothing, giving "270".
        Touches.tap(keyboard, 150, 50);
        Touches.tap(keyboard, 50, 250);
        Touches.tap(keyboard, 150, 350);
        Touches.tap(keyboard, 50, 350);
        assertEquals("270", editText.getText().toString());

        Touches.tap(keyboard, 250, 350);
        assertEquals("27", editText.getText().toString());
    }
}
