/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates a Calendar table keyed by
 * program_key.
 */
package com.dalnenia.android.movistartv.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CalendarSQLite extends SQLiteOpenHelper {

    private static final String DICTIONARY_TABLE_NAME = "Nunchee.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases already on the
     * device.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * ON CONFLICT REPLACE means inserting a row whose program_key already exists deletes the old
     * row and keeps the new one.
     */
    public String  sqlCreateUser = "CREATE TABLE IF NOT EXISTS Calendar (id INTEGER NOT NULL PRIMARY KEY,program_key TEXT NOT NULL,event_id INTEGER NULL DEFAULT 0,program TEXT,UNIQUE(program_key) ON CONFLICT REPLACE);";
    public String  sqlUpdateUser = "DROP TABLE IF EXISTS Calendar";

    public CalendarSQLite(Context context) {
        super(context, DICTIONARY_TABLE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCreateUser);  // Creating content

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first loses every stored row; onCreate then rebuilds the table empty.
        db.execSQL(sqlUpdateUser);
        onCreate(db);
    }
}
