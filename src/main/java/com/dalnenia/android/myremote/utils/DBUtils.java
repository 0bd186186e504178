/*
 * Stores and queries paired companions and recorded program ids in the SQLite database that
 * MasterSQLiteHelper defines. Every method opens a new helper and database with the stored context
 * and closes the database before returning, so a context must be set through the constructor or
 * setContext before any call. Writes find an existing pairing by deviceID, while reads, updates
 * and deletes match on pairingCode. The active column marks the current companion:
 * setOthersInactive leaves one pairing active and getActivePairing reads it back. Log here is the
 * app's own Log class from the same package.
 */
package com.dalnenia.android.myremote.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.sqlite.MasterSQLiteHelper;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DBUtils {
    /**
     * Created by the first call to either getInstance; later calls return it unchanged, whatever
     * context they pass.
     */
    public static DBUtils instance = null;
    private Context context;

    private final String TAG = "DBUtils";


    public DBUtils(){
    }


    public DBUtils(Context c){
        this.context = c;
    }

    /**
     * An instance made here has a null context until setContext is called, and every database
     * method needs one.
     */
    public static DBUtils getInstance() {
        if (instance == null) {
            instance = new DBUtils();
        }
        return instance;
    }

    /**
     * The context argument is used only when no instance exists yet; call setContext to replace
     * it.
     */
    public static DBUtils getInstance(Context c) {
        if (instance == null) {
            instance = new DBUtils(c);
        }
        return instance;
    }
    public void setContext(Context c){
        this.context = c;
    }

    //Metodo para guardar datos en la base de datos SQLite
    public void putPairing(String pairingCode, String companionID, String ip, String port, String friendlyName, String deviceID) {

        // Writes a full pairing row marked active=1, updating the rows that already carry this
        // deviceID or inserting a new row otherwise.
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();

        //Comprobación, si el pairing ya existe actualizamos el campo, si no existe lo creamos
        boolean ifExist = ifPairingExists(deviceID);

        // The update rewrites every row with this deviceID; the success message is logged only
        // when exactly one row changed.
        if (ifExist) {
            Log.e("Actualizando Pairing");
            ContentValues cv = new ContentValues();
            cv.put("pairingCode", pairingCode);
            cv.put("companionID", companionID);
            cv.put("ip", ip);
            cv.put("port", port);
            cv.put("friendlyName", friendlyName);
            cv.put("active", 1);
            cv.put("deviceID", deviceID);
            int rows_affected = db.update("Pairings", cv, "deviceID=?", new String[]{String.valueOf(deviceID)});
            if (rows_affected == 1) {
                Log.e("Pairing updated successfully!");
            }
            db.close();

        } else {
            Log.e("Guardando Pairing");
            ContentValues cv = new ContentValues();
            cv.put("pairingCode", pairingCode);
            cv.put("companionID", companionID);
            cv.put("ip", ip);
            cv.put("port", port);
            cv.put("friendlyName", friendlyName);
            cv.put("active", 1);
            cv.put("deviceID", deviceID);
            // insert returns the new row id, or -1 on failure. If companionID already exists under
            // another deviceID, the unique REPLACE rule swaps that row out instead of failing.
            long rows_added = db.insert("Pairings", null, cv);
            if (rows_added != -1) {
                Log.e("Pairing added successfully!");
            }
            db.close();
        }
    }

    // Function to check if the pairing exists in the database:
    public boolean ifPairingExists(final String deviceID) {
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // Selecting the constant 1 only tests for presence: moveToFirst is true when at least one
        // row matches.
        String query = "SELECT 1 FROM Pairings WHERE deviceID=?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(deviceID)});

        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * Sets the column named by key to val on every row with this pairingCode; key must be a
     * Pairings column name.
     */
    public void updatePairing(String pairingCode, String key, String val) {

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(key, val);
        int rows_affected = db.update("Pairings", cv, "pairingCode=?", new String[]{String.valueOf(pairingCode)});

        if (rows_affected == 1) {
            Log.e("Pairings " + pairingCode + " field " + key + " updated to " + val);
        }
        db.close();
    }
    /**
     * Integer overload, for example updatePairing(code, "active", 0) to clear the active flag.
     */
    public void updatePairing(String pairingCode, String key, int val) {

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(key, val);

        int rows_affected = db.update("Pairings", cv, "pairingCode=?", new String[]{String.valueOf(pairingCode)});

        if (rows_affected == 1) {
            Log.e("Pairings " + pairingCode + " field " + key + " updated to " + val);
        }
        db.close();
    }

    public String getPairingTextInfo(String code, String forSearch) {

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();
        // forSearch is placed into the SQL as the selected column, so it must be a column name.
        // Only the first matching row's value is returned, and "" when nothing matches.
        String query = "SELECT " + forSearch + " FROM Pairings WHERE pairingCode=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code)});

        String to_return = "";
        if (cursor.moveToFirst()) {
            to_return = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return to_return;
    }

    public CompanionPairing getPairing(String code) {

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();
        // Returns the first row with this pairingCode, or null when there is none.
        String query = "SELECT * FROM Pairings WHERE pairingCode=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code)});

        CompanionPairing cp=null;


        if (cursor.moveToFirst()) {
            cp = cursorToCompanionPairing(cursor);
            cursor.close();
            db.close();
            return cp;
        } else {
            cursor.close();
            db.close();
            return cp;
        }

    }


    public boolean isPaircodeActive(String pairingCode) {
        boolean isActive = false;

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        String query = "SELECT active FROM Pairings WHERE pairingCode=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(pairingCode)});

        if (cursor.moveToFirst()) {
            // Only a stored value of exactly 1 counts as active; a missing row also gives false.
            if (cursor.getInt(0)==1)
                isActive = true;
            else
                isActive = false;
        }
        cursor.close();
        db.close();

        return isActive;

    }

    /**
     * The first statement clears active on every other row and the second sets it on rows with
     * this code, so an unknown code leaves no pairing active.
     */
    public void setOthersInactive(String pairCode){
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();
        String query="UPDATE Pairings SET active=0 WHERE pairingCode <> ?";
        db.execSQL(query, new Object[]{String.valueOf(pairCode)});

        String query2="UPDATE Pairings SET active=1 WHERE pairingCode =?";
        db.execSQL(query2, new Object[]{String.valueOf(pairCode)});

        db.close();
    }

    public CompanionPairing getActivePairing(){
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // With no ORDER BY, LIMIT 1 returns whichever active row SQLite yields first if several
        // are marked active; null if none are.
        String query = "SELECT * FROM Pairings WHERE " + "active=1" + " LIMIT 1";

        Cursor cursor = db.rawQuery(query, null);

        CompanionPairing cp = null;
        if (cursor.moveToFirst()) {
            cp = cursorToCompanionPairing(cursor);
            cursor.close();
            db.close();
            return cp;
        } else {
            cursor.close();
            db.close();
            return cp;
        }
    }

    public ArrayList<CompanionPairing> getAllPairedDevices() {

        ArrayList<CompanionPairing> pairings = new ArrayList<CompanionPairing>();

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();
        String query = "SELECT * FROM Pairings";
        Cursor cursor = db.rawQuery(query, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CompanionPairing cp = cursorToCompanionPairing(cursor);
            pairings.add(cp);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return pairings;
    }

    /**
     * Reads by column position, so it only works on SELECT * cursors over Pairings. Index 0 (id)
     * is skipped and index 7 (deviceID) goes into clientId.
     */
    private CompanionPairing cursorToCompanionPairing(Cursor cursor) {
        CompanionPairing cp = new CompanionPairing();
        cp.pairingCode= cursor.getString(1);
        cp.companionID= cursor.getString(2);
        cp.ip= cursor.getString(3);
        cp.port= cursor.getString(4);
        cp.friendlyName= cursor.getString(5);
        cp.isActive= cursor.getInt(6)==1;
        cp.clientId= cursor.getString(7);
        return cp;
    }

    public void deletePairing(String key) {

        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();
        int delete;
        // Removes every row with this pairingCode, including an active one, which leaves no active
        // pairing.
        delete = db.delete("Pairings", "pairingCode=?", new String[]{String.valueOf(key)});

        if (delete > 0) {
            Log.e("Pair " + key + " deleted successfully!");
        }
        db.close();
    }


    public void putRecording(String program_id) {
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();

        Log.e("Guardando grabacion");
        ContentValues cv = new ContentValues();
        cv.put("program_id", program_id);
        // Re-adding a known program_id replaces its row through the unique REPLACE rule, so this
        // does not return -1 for duplicates.
        long rows_added = db.insert("Records", null, cv);
        if (rows_added != -1) {
            Log.e("Record added successfully!");
        }
        db.close();

    }

    // Function to check if the record has been set in the database:
    public boolean isProgramRecorded(final String program_id) {
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // True when any Records row has this program_id.
        String query = "SELECT id FROM Records WHERE program_id=?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(program_id)});

        if (cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public void deleteRecording(String program_id) {
        MasterSQLiteHelper helperDB = new MasterSQLiteHelper(context);
        SQLiteDatabase db = helperDB.getWritableDatabase();
        int delete;
        // Deletes all rows with this program_id; a count of 0 means none was stored.
        delete = db.delete("Records", "program_id=?", new String[]{String.valueOf(program_id)});

        if (delete > 0) {
            Log.e("Record " + program_id + " deleted successfully!");
        }
        db.close();
    }
}
