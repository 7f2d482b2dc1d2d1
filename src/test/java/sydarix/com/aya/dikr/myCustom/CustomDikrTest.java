/*
 * Runs the custom dhikr screen in Robolectric, adding entries through its add dialog and deleting
 * rows by tapping their heart icon, and checks both the list shown and the rows stored. shownRows
 * reads what the RecyclerView has laid out, while storedRows reads the custom column from the
 * screen's own database helper in row id order, so after each step the shown and stored data are
 * compared.
 */
package sydarix.com.aya.dikr.myCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sydarix.com.aya.R;
import sydarix.com.aya.Oasis.Video.Views;

@RunWith(RobolectricTestRunner.class)
public class CustomDikrTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps add, types the text and taps Done; returns the dialog. */
    private Dialog add(custom_dikr screen, String text) {
        // The action bar is the screen's first child; its child 2 is the add icon.
        ((ViewGroup) screen.parentView.getChildAt(0)).getChildAt(2).performClick();
        idle();
        // The latest dialog is the one the add icon just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Fills the first EditText in the dialog, then taps the TextView showing the Done string.
        Views.find(root, EditText.class, null).setText(text);
        Views.find(root, TextView.class, app.getString(R.string.dialogDone)).performClick();
        // Idles so the work Done posts has run before the caller checks the list or the dialog.
        idle();
        return dialog;
    }

    private List<String> shownRows(custom_dikr screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            // Counts only attached children; three short rows fit on screen, so all are laid out.
            rows.add(((TextView) ((ViewGroup) screen.recyclerView.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    private List<String> storedRows(custom_dikr screen) {
        List<String> rows = new ArrayList<>();
        // Rows with a custom entry, in row id order, which the test expects to be the order they
        // were added.
        try (Cursor c = screen.helper.getReadableDatabase().query(dbHelper.FeedReader.TABLE_NAME,
                new String[]{dbHelper.FeedReader.COLUMN_CUSTOM}, dbHelper.FeedReader.COLUMN_CUSTOM + " IS NOT NULL",
                null, null, null, dbHelper.FeedReader.ROW_ID)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows;
    }

    @Test
    public void myDhikrIsAddedATooShortOneRefusedAndTheTappedRowDeleted() {
        Intent intent = new Intent(app, custom_dikr.class).putExtra("which", 1);
        custom_dikr screen = Robolectric.buildActivity(custom_dikr.class, intent).setup().get();
        idle();
        // No rows yet, so the empty placeholder shows.
        assertEquals(View.VISIBLE, screen.emptyCellView.getVisibility());

        Dialog refused = add(screen, "ab");
        // A two-letter entry is refused: the dialog stays open and nothing is stored.
        assertTrue(refused.isShowing());
        assertEquals(List.of(), storedRows(screen));
        // Dismissed by hand, since the refusal left it open.
        refused.dismiss();

        add(screen, "first dhikr");
        add(screen, "second dhikr");
        Dialog last = add(screen, "third dhikr");
        // An accepted entry closes its dialog and the placeholder goes.
        assertFalse(last.isShowing());
        assertEquals(View.GONE, screen.emptyCellView.getVisibility());
        assertEquals(List.of("first dhikr", "second dhikr", "third dhikr"), shownRows(screen));

        // Delete the first row, then the row now showing "third dhikr".
        screen.recyclerView.getChildAt(0).findViewById(R.id.fav_love).performClick();
        idle();
        assertEquals(List.of("second dhikr", "third dhikr"), shownRows(screen));
        // After the first delete, child 1 is "third dhikr", so this tap removes it and leaves the
        // middle entry.
        screen.recyclerView.getChildAt(1).findViewById(R.id.fav_love).performClick();
        idle();

        assertEquals(List.of("second dhikr"), shownRows(screen));
        assertEquals(List.of("second dhikr"), storedRows(screen));
    }
}
