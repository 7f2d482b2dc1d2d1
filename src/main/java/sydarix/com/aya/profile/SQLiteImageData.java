/*
 * Stores image bytes in a one-table SQLite database, one BLOB per row keyed by an integer id.
 * putImage returns the new row id, or -1 if SQLiteDatabase.insert fails, and callers pass that id
 * to updateImage or deleteImage. Any change of schema version drops the table and every stored
 * image before recreating it.
 */
package sydarix.com.aya.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteImageData extends SQLiteOpenHelper {

    public SQLiteImageData(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Table and column names shared by the schema strings and the query methods.
     */
    public static final class FeedReader {
        public static final String TABLE_NAME = "entry";
        public static final String ROW_ID = "_id";
        public static final String COLUMN_IMAGE = "image";

        private FeedReader() {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int ii) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int i, int ii) {
        onUpgrade(db, i, ii);
    }

    public long putImage(byte[] image) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FeedReader.COLUMN_IMAGE, image);
        return db.insert(FeedReader.TABLE_NAME, null, contentValues);
    }

    public void deleteImage(int row_id) {
        SQLiteDatabase db = getWritableDatabase();
        // The id is bound as its decimal string, so 12 becomes "12", and that string is matched
        // against the _id column.
        db.delete(FeedReader.TABLE_NAME, FeedReader.ROW_ID + " LIKE ?",
                new String[]{row_id + ""});
    }

    public void updateImage(int row_id, byte[] image) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FeedReader.COLUMN_IMAGE, image);
        db.update(FeedReader.TABLE_NAME, contentValues,
                FeedReader.ROW_ID + " LIKE ?", new String[]{row_id + ""});
    }

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedReader.TABLE_NAME + " (" +
                    FeedReader.ROW_ID + " INTEGER PRIMARY KEY," +
                    FeedReader.COLUMN_IMAGE + " BLOB)";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedReader.TABLE_NAME;

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "FeedReaderImage.db";
}
