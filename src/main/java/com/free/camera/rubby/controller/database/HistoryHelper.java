/*
 * Stores translation history rows, each a source code and text and a target code and text, in a
 * single SQLite table through one shared helper. getInstance creates the helper lazily under a
 * lock. insert, getAll, delete and deleteAll each open the database on demand and map rows to and
 * from History objects. Upgrading drops the table, so stored history is lost.
 */
package com.free.camera.rubby.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.free.camera.rubby.model.History;

import java.util.ArrayList;

public class HistoryHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "translate_history.db";
    private static final String TABLE_NAME = "tbl_history";
    private static final String ID = "id";
    private static final String INCODE = "in_code";
    private static final String INTEXT = "in_text";
    private static final String OUTCODE = "out_code";
    private static final String OUTTEXT = "out_text";
    private static final int DATABASE_VERSION = 1;

    private static HistoryHelper instance;

    /**
     * Synchronized so that concurrent first calls build only one helper; later calls ignore the
     * context passed in.
     */
    public static synchronized HistoryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryHelper(context);
        }
        return instance;
    }

    private HistoryHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                INCODE + " TEXT NOT NULL, " +
                INTEXT + " TEXT NOT NULL, " +
                OUTCODE + " TEXT NOT NULL, " +
                OUTTEXT + " TEXT NOT NULL);";
        sqLiteDatabase.execSQL(createTable);
    }

    public long insert(History history) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(INCODE, history.getInCode());
        values.put(INTEXT, history.getInText());
        values.put(OUTCODE, history.getOutCode());
        values.put(OUTTEXT, history.getOutText());

        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_NAME, null, values);
    }

    public ArrayList<History> getAll() {
        ArrayList<History> histories = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are read by position, so SELECT * relies on the order id, in_code, in_text,
            // out_code, out_text set in onCreate.
            int id = cursor.getInt(0);
            String inCode = cursor.getString(1);
            String inText = cursor.getString(2);
            String outCode = cursor.getString(3);
            String outText = cursor.getString(4);

            History history = new History(id, inCode, inText, outCode, outText);
            histories.add(history);

            cursor.moveToNext();
        }
        cursor.close();

        return histories;
    }

    public boolean delete(History history) {
        SQLiteDatabase db = this.getWritableDatabase();
        int affectedRows = db.delete(TABLE_NAME, ID + "=?", new String[]{history.getId() + ""});

        // True only if a row with that id existed.
        return affectedRows > 0;
    }

    public int deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row and returns how many were removed.
        return db.delete(TABLE_NAME, null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
