/*
 * Stores GPS fixes in the single SQLite table lat_lng, with an autoincrement id that records the
 * order they arrived in. saveLatLng inserts a fix with its flag. getLatLng reads back every fix
 * with one flag value, in insert order. updateLatLng clears the flag of one row once it has been
 * sent, and deleteLatLng empties the table. Each method asks the helper for the database itself,
 * so callers hold no connection.
 */
package com.ixnolix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.ixnolix.model.LatLngData;

import java.util.ArrayList;

/**
 * The fixes kept while a request is accepted. offline_flag 1 marks a fix taken offline and not
 * yet sent to the server; 0 a fix the server has (or needs not get in the batch).
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name and table name are fixed. The schema version is 1, passed in the constructor.
     */
    private static final String DATABASE_NAME = "towing_driver.db";
    private static final String TABLE = "lat_lng";

    public DBHelper(Context context) {
        // With version 1, onCreate runs only when the database file is first created, and
        // onUpgrade does nothing.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, offline_flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveLatLng(LatLngData latLngData, boolean offline) {
        ContentValues values = new ContentValues();
        values.put("latitude", latLngData.latLng.latitude);
        values.put("longitude", latLngData.latLng.longitude);
        // SQLite has no boolean type, so the flag is stored as 1 or 0. getLatLng matches on these
        // same values as strings.
        values.put("offline_flag", offline ? 1 : 0);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The fixes with offline_flag 1 (offline true) or 0 (offline false), oldest first.
     */
    public ArrayList<LatLngData> getLatLng(boolean offline) {
        ArrayList<LatLngData> list = new ArrayList<>();
        // Selection arguments are strings, so the flag becomes "1" or "0". Ordering by the
        // autoincrement id returns fixes oldest first. For example, ids 4 and 5 come back as 4
        // then 5.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "offline_flag = ?",
                new String[]{offline ? "1" : "0"}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                LatLngData latLngData = new LatLngData();
                latLngData.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                latLngData.latLng = new LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                latLngData.offline_flag = cursor.getInt(cursor.getColumnIndexOrThrow("offline_flag"));
                list.add(latLngData);
            }
        } finally {
            // The cursor is closed in finally, so a read that throws still releases it.
            cursor.close();
        }
        return list;
    }

    /**
     * Marks a fix as sent.
     */
    public void updateLatLng(int id) {
        ContentValues values = new ContentValues();
        values.put("offline_flag", 0);
        // Only the flag changes. A sent fix stays in the table and now shows up in
        // getLatLng(false) instead of getLatLng(true).
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteLatLng() {
        // Removes every row, whatever its flag, including offline fixes not yet sent.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
