/*
 * Stores bookmarks in a SQLite table of integer positions and date strings. Schema creation and
 * version changes go through the SQLiteOpenHelper callbacks. addContent and deleteRow each write a
 * single row keyed by position.
 */
package sydarix.com.aya.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class databaseHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "bookmarkDataBase.db";
    public static final int DATABASE_VERSION = 3;
    /**
     * position is the INTEGER PRIMARY KEY, so each position can be stored at most once and serves
     * as the row id.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedReader.TABLE_NAME + " (" +
                    FeedReader.COLUMN_POSITION + " INTEGER PRIMARY KEY," +
                    FeedReader.COLUMN_DATE + " TEXT )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedReader.TABLE_NAME;


    public databaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);

    }

    /**
     * Any version change drops the table and recreates it empty, so saved bookmarks are lost
     * rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }

    /**
     * A downgrade takes the same drop-and-recreate path.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * insert reports a constraint failure, such as an already stored position, by returning -1
     * rather than throwing, and that result is not checked here.
     */
    public void addContent(int position, String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FeedReader.COLUMN_POSITION, position);
        values.put(FeedReader.COLUMN_DATE, date);
        database.insert(FeedReader.TABLE_NAME, null, values);
    }

    /**
     * Deletes the row whose position matches, passed as a bound string argument; an absent
     * position deletes nothing.
     */
    public void deleteRow(int position) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(FeedReader.TABLE_NAME, "position=?", new String[]{position + ""});
    }

    /* Inner class that defines the table contents */
    public static final class FeedReader {

        /**
         * Table and column names shared by the schema SQL and the insert and delete calls.
         */
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_DATE = "date";

        private FeedReader() {
        }
    }

}
