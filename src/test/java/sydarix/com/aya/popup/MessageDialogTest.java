/*
 * Builds MessageDialog with a title, a message, buttons or a content view, shows it over a plain
 * Activity and locates its views by visible text through findText. That search is what the tests
 * use to click buttons and to check that unset parts are absent.
 */
package sydarix.com.aya.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Depth-first search that checks a view before its children and returns the first visible
     * TextView whose text equals the given text, or null. contentEquals compares the CharSequence,
     * so styled text still matches. Only the view's own visibility is checked, not its parents'.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void thePositiveButtonCallsBackAndKeepsTheDialogTheNegativeOneClosesIt() {
        MessageDialog dialog = new MessageDialog(activity);
        int[] clicks = new int[1];
        dialog.setTitle("Videos");
        dialog.setMessage("Delete the selected videos?");
        dialog.setNegative("Cancel");
        dialog.setPositive("Delete", v -> clicks[0]++);
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        assertNotNull(findText(root, "Delete the selected videos?"));
        findText(root, "Delete").performClick();
        assertEquals(1, clicks[0]);
        // The positive button runs its listener but leaves the dialog open; closing is up to the
        // listener.
        assertTrue(dialog.isShowing());

        findText(root, "Cancel").performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without running the positive listener a second time.
        assertEquals(1, clicks[0]);
    }

    @Test
    public void buttonsThatWereNotSetAreNotShown() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("Storage");
        // Here the positive listener dismisses the dialog itself, since the positive button does
        // not close it.
        dialog.setPositive("Cancel", v -> dialog.dismiss());
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        // No visible TextView with empty text exists, so the unset message and negative button are
        // not shown as blank views.
        assertNull(findText(root, ""));
        findText(root, "Cancel").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aContentViewTakesThePlaceOfTheMessage() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("Update");
        dialog.setMessage("old message");
        EditText editText = new EditText(activity);
        dialog.setContentView(editText);
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        assertSame(root, editText.getRootView());
        // The old message text is no longer visible once a content view is set.
        assertNull(findText(root, "old message"));
    }
}
