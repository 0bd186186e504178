/*
 * Keeps one trivia game per program in its own SQLite file: insertGameTrivia creates the row,
 * selectGame reads it back into a DataGameTrivia and updateGame writes one back. Booleans are
 * stored as 0 or 1 and the activeLevels map as a text list, both through values, and selectGame
 * undoes both. A program needs its row inserted before updateGame can change anything, since an
 * update otherwise matches no row.
 */
package com.dalnenia.android.movistartv.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnenia.android.movistartv.fragments.trivia.DataGameTrivia;

import java.util.Map;

public class DataBaseTrivia extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Trivia.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * One row per program; the program id is the primary key, so a second insert for the same
     * program does not add a row.
     */
    public String sqlCreateGame = "CREATE TABLE IF NOT EXISTS Game (program TEXT NOT NULL PRIMARY KEY,vidas INTEGER,puntaje INTEGER,nivel INTEGER,next_level INTEGER,game_over INTEGER,nivel_1_activo INTEGER,nivel_2_activo INTEGER,nivel_3_activo INTEGER,is_share INTEGER,active_levels TEXT);";
    public String sqlDropGame = "DROP TABLE IF EXISTS Game";

    /**
     * Callers pass ("", null, 0); SQLiteOpenHelper takes no version 0, so the game table keeps
     * its own file name and version.
     */
    public DataBaseTrivia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCreateGame);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every saved game and recreates an empty table.
        db.execSQL(sqlDropGame);
        onCreate(db);
    }

    /** A new game: three lives, no points, the first level open. */
    public void insertGameTrivia(String idProgram) {
        DataGameTrivia game = new DataGameTrivia();
        game.vidas = 3;
        game.next_level = true;
        // values does not set the key, so program is added here; updateGame leaves it out so the
        // key is never rewritten.
        ContentValues values = values(game);
        values.put("program", idProgram);
        getWritableDatabase().insert("Game", null, values);
    }

    public DataGameTrivia selectGame(String idProgram) {
        Cursor c = getReadableDatabase().query("Game", null, "program = ?", new String[]{idProgram}, null, null, null);
        try {
            // No row for the program gives null, so callers must insert first.
            if (!c.moveToFirst()) {
                return null;
            }
            DataGameTrivia game = new DataGameTrivia();
            game.vidas = c.getInt(c.getColumnIndex("vidas"));
            game.puntaje = c.getInt(c.getColumnIndex("puntaje"));
            game.nivel = c.getInt(c.getColumnIndex("nivel"));
            game.next_level = c.getInt(c.getColumnIndex("next_level")) != 0;
            game.game_over = c.getInt(c.getColumnIndex("game_over")) != 0;
            game.nivel_1_activo = c.getInt(c.getColumnIndex("nivel_1_activo")) != 0;
            game.nivel_2_activo = c.getInt(c.getColumnIndex("nivel_2_activo")) != 0;
            game.nivel_3_activo = c.getInt(c.getColumnIndex("nivel_3_activo")) != 0;
            game.isShare = c.getInt(c.getColumnIndex("is_share")) != 0;
            String levels = c.getString(c.getColumnIndex("active_levels"));
            // An empty map was written as an empty string, which would split into one pair without
            // a colon, so it is skipped.
            if (levels != null && levels.length() > 0) {
                for (String level : levels.split(",")) {
                    String[] pair = level.split(":");
                    // Each pair is level id and flag: "2:true" puts 2 mapped to true; any flag
                    // other than true reads as false.
                    game.activeLevels.put(Integer.valueOf(pair[0]), Boolean.valueOf(pair[1]));
                }
            }
            return game;
        } finally {
            c.close();
        }
    }

    public void updateGame(String idProgram, DataGameTrivia game) {
        getWritableDatabase().update("Game", values(game), "program = ?", new String[]{idProgram});
    }

    private ContentValues values(DataGameTrivia game) {
        ContentValues values = new ContentValues();
        values.put("vidas", game.vidas);
        values.put("puntaje", game.puntaje);
        values.put("nivel", game.nivel);
        values.put("next_level", game.next_level ? 1 : 0);
        values.put("game_over", game.game_over ? 1 : 0);
        values.put("nivel_1_activo", game.nivel_1_activo ? 1 : 0);
        values.put("nivel_2_activo", game.nivel_2_activo ? 1 : 0);
        values.put("nivel_3_activo", game.nivel_3_activo ? 1 : 0);
        values.put("is_share", game.isShare ? 1 : 0);
        // Entries are written as key:value joined by commas, for example {1=true, 2=false} becomes
        // "1:true,2:false", in the map's iteration order.
        StringBuilder levels = new StringBuilder();
        for (Map.Entry<Integer, Boolean> level : game.activeLevels.entrySet()) {
            if (levels.length() > 0) {
                levels.append(',');
            }
            levels.append(level.getKey()).append(':').append(level.getValue());
        }
        values.put("active_levels", levels.toString());
        return values;
    }
}
