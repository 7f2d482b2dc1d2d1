/*
 * Keeps a process-wide cache of favourite dikr texts that is filled from the "favorite" column of
 * the "entry" table on the first isSaved call. Callers that write to the database also call
 * addToArray or removeFromArray so the cache matches without a reload.
 */
package sydarix.com.aya.dikr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sydarix.com.aya.dikr.myCustom.dbHelper;

import java.util.ArrayList;

public class savedData {

    public static ArrayList<String> array;

    public static boolean isSaved(Context context, String dua) {
        // First call only: reads every stored favourite into the list, closes the cursor and
        // helper, then answers from memory like every later call.
        if (array == null) {
            dbHelper helper = new dbHelper(context);
            array = new ArrayList<>();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("entry", new String[]{"favorite"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("favorite"));
                array.add(content);
            }
            cursor.close();
            helper.close();
            return array.contains(dua);
        } else {
            return array.contains(dua);
        }
    }

    public static void addToArray(String dua) {
        // With no cache loaded yet, the change is skipped, because the first isSaved call will
        // read it from the database anyway.
        if (array == null) return;
        array.add(dua);
    }

    public static void removeFromArray(String dua) {
        if (array == null) return;
        // Removes only the first matching entry if the same text was added more than once.
        array.remove(dua);
    }

}
