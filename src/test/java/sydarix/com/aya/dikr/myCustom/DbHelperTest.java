/*
 * Checks dbHelper's add, delete and update against its table: the second argument picks the
 * column, 1 for the custom column and 0 for the favourite one.
 */
package sydarix.com.aya.dikr.myCustom;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Non-null values of one column in row id order; a row added for the other column is null here
     * and skipped.
     */
    private static List<String> column(dbHelper helper, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(dbHelper.FeedReader.TABLE_NAME, new String[]{column},
                column + " IS NOT NULL", null, null, null, dbHelper.FeedReader.ROW_ID)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    @Test
    public void addedRowsComeBackInTheirColumnAndADeletedRowGoes() {
        dbHelper helper = new dbHelper(RuntimeEnvironment.getApplication());
        helper.addContent("first", 1);
        helper.addContent("second", 1);
        helper.addContent("loved", 0);

        assertEquals(List.of("first", "second"), column(helper, dbHelper.FeedReader.COLUMN_CUSTOM));
        assertEquals(List.of("loved"), column(helper, dbHelper.FeedReader.COLUMN_FAVORITE));

        // Deletes "first" from the custom column by its text.
        helper.deleteRow("first", 1);
        // UpdateRow replaces the favourite's text in place, so that column still holds one value.
        helper.UpdateRow("loved", "still loved", 0);
        assertEquals(List.of("second"), column(helper, dbHelper.FeedReader.COLUMN_CUSTOM));
        assertEquals(List.of("still loved"), column(helper, dbHelper.FeedReader.COLUMN_FAVORITE));
    }
}
