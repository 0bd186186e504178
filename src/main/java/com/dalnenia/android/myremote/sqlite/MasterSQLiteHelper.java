/*
 * Defines the app's SQLite database, with a Pairings table for companions and a Records table for
 * program ids. onCreate builds both tables on first open, and onUpgrade drops both and rebuilds
 * them, so a version bump discards every stored pairing and record.
 */
package com.dalnenia.android.myremote.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MasterSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Used as the database file name, not a table name.
     */
    private static final String DICTIONARY_TABLE_NAME = "MyRemote.db";
    /**
     * Raising this number makes the framework call onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order is id, pairingCode, companionID, ip, port, friendlyName, active, deviceID;
     * DBUtils reads rows by position, so reordering breaks it. Inserting a companionID that
     * already exists deletes the old row and inserts the new one with a new id.
     */
    public String sqlCreatePairings = "CREATE TABLE IF NOT EXISTS Pairings (id INTEGER NOT NULL PRIMARY KEY," +
            "pairingCode TEXT NOT NULL,companionID TEXT NOT NULL,ip TEXT NOT NULL,port TEXT NOT NULL," +
            "friendlyName TEXT NOT NULL,active INTEGER NOT NULL DEFAULT 1,deviceID TEXT NOT NULL," +
            "UNIQUE(companionID) ON CONFLICT REPLACE" +
            ");";
    public String sqlDeletePairings = "DROP TABLE IF EXISTS Pairings";

    /**
     * Because program_id is unique with REPLACE, storing the same program twice leaves a single
     * row.
     */
    public String sqlCreateRecords = "CREATE TABLE IF NOT EXISTS Records (id INTEGER NOT NULL PRIMARY KEY," +
            "program_id TEXT NOT NULL," +
            "UNIQUE(program_id) ON CONFLICT REPLACE" +
            ");";
    public String sqlDeleteRecords = "DROP TABLE IF EXISTS Records";

    public MasterSQLiteHelper(Context context){
        super(context, DICTIONARY_TABLE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(sqlCreatePairings);
        database.execSQL(sqlCreateRecords);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL(sqlDeletePairings);
        database.execSQL(sqlDeleteRecords);
        onCreate(database);
    }
}
