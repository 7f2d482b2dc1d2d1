/*
 * Manages a single SQLite table, "entry", whose rows each hold an id plus favorite and custom text
 * columns. Each data method takes which: 0 targets the favorite column and any other value the
 * custom column, so a row written by addContent fills only one of them. Deletes and updates match
 * rows by exact text rather than by id.
 */
package sydarix.com.aya.dikr.myCustom;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Any change of schema version, upward or downward, drops the table and creates it empty.
 */
public class dbHelper extends SQLiteOpenHelper {
    /**
     * Changing this value triggers onUpgrade or onDowngrade, and both discard every stored row.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "FeedReader.db";

    public static final class FeedReader {
        // To prevent someone from accidentally instantiating the contract class,
        // make the constructor private.
        private FeedReader() {
        }

        public static final String TABLE_NAME = "entry";
        public static final String ROW_ID = BaseColumns._ID;
        public static final String COLUMN_FAVORITE = "favorite";
        public static final String COLUMN_CUSTOM = "custom";

    }
    /**
     * Both text columns are nullable; addContent sets only one per row, leaving the other null.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedReader.TABLE_NAME + " (" +
                    FeedReader.ROW_ID + " INTEGER PRIMARY KEY," +
                    FeedReader.COLUMN_FAVORITE + " TEXT" + " ," +
                    FeedReader.COLUMN_CUSTOM + " TEXT)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedReader.TABLE_NAME;

    public dbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    @SuppressLint("NewApi")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
    /**
     * Inserts one new row holding the text in the column chosen by which; inserting the same text
     * twice yields two rows.
     */
    public void addContent(String s,int which){
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues  values = new ContentValues();
        values.put( which==0 ? FeedReader.COLUMN_FAVORITE : FeedReader.COLUMN_CUSTOM,s);
        db.insert(FeedReader.TABLE_NAME , null , values);
    }
    /**
     * Deletes every row whose chosen column equals row exactly, so duplicates are all removed
     * together.
     */
    public void deleteRow(String row,int which){
        SQLiteDatabase  db = this.getReadableDatabase();
        db.delete(FeedReader.TABLE_NAME,
                which == 0 ? FeedReader.COLUMN_FAVORITE + "=?" : FeedReader.COLUMN_CUSTOM + "=?"
                ,
                new String[]{row});
    }
    /**
     * Replaces old with new_ in every row of the chosen column whose text matches old.
     */
    public void UpdateRow(String old , String new_,int which){
        SQLiteDatabase  db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( which==0 ? FeedReader.COLUMN_FAVORITE : FeedReader.COLUMN_CUSTOM,new_);
        db.update(FeedReader.TABLE_NAME,values,
                which == 0 ? FeedReader.COLUMN_FAVORITE + "=?" : FeedReader.COLUMN_CUSTOM + "=?"
                ,new String[]{old});
    }
}
