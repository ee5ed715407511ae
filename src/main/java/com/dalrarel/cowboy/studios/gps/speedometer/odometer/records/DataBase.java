/*
 * Stores trip records in one SQLite table, STATS, where each row holds a date text, an info text
 * and an integer key. add inserts a row, InfoGive reads every row back as a map keyed "Date",
 * "Info" and "PrimeNumber", and delete or deleteRec remove all rows or one row by key. Each method
 * opens its own database handle through SQLiteOpenHelper.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "TravelRec";
    private static final String TABLE_STATS = "STATS";
    private static final String DATE = "date";
    private static final String PrimeNumber = "PrimeNum";
    private static final String Info = "Info";

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // PrimeNum is declared INTEGER PRIMARY KEY, so SQLite makes it the row id, and add can
        // leave it out and still get a fresh number for each row.
        String USERSSQL = "CREATE TABLE " + TABLE_STATS + "("
                + PrimeNumber + " INTEGER PRIMARY KEY," + DATE + " TEXT,"
                + Info + " TEXT" + ")";

        db.execSQL(USERSSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored record instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATS);
        onCreate(db);
    }

    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause and null arguments delete every row of STATS.
        db.delete(TABLE_STATS, null, null);
        db.close();
    }

    public void add(String date, String info) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DATE, date);
        values.put(Info, info);

        db.insert(TABLE_STATS, null, values);
        db.close();
    }

    public void deleteRec(String friendName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is bound to the "?" placeholder, so only the row whose PrimeNum equals it
        // is removed.
        db.delete(TABLE_STATS, PrimeNumber + "=?", new String[]{friendName});
    }

    public ArrayList<HashMap<String, String>> InfoGive() {
        ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();
        String selectQuery[] = {PrimeNumber, DATE, Info};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_STATS, selectQuery, null, null, null, null, null);
        final int dateId = cursor.getColumnIndex(DATE);
        final int InfoId = cursor.getColumnIndex(Info);
        final int PrimeNumberId = cursor.getColumnIndex(PrimeNumber);

        // On an empty table the cursor is already after the last row, so the loop never runs and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Date", cursor.getString(dateId));
            map.put("Info", cursor.getString(InfoId));
            // The integer key is read back as a string so that every map value is a string.
            map.put("PrimeNumber", cursor.getString(PrimeNumberId));
            infoList.add(map);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return infoList;
    }
}
