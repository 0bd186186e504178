package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.content.Context;

import com.dalnenia.android.movistartv.Session;

import java.util.List;

/**
 * Class that provides an interface to access the "systema" table in the app database
 * It implements the CRUD methods
 */
public class SystemaRepository {

    /**
     * Inserts the systema to the database
     * @param context
     * @param box
     */
    public static void insertOrUpdate(Context context, Systema box) {
        // A row with the same primary key is overwritten rather than rejected.
        getSystemaDao(context).insertOrReplace(box);
    }

    /**
     * Delete all the rows of the table
     * @param context
     */
    public static void clearSystema(Context context) {
        getSystemaDao(context).deleteAll();
    }

    /**
     * Deletes a Systema instance from the database
     * @param context
     * @param id
     */
    public static void deleteSystemaWithId(Context context, long id) {
        // Loads the row first and then deletes that entity, so this costs two database calls.
        getSystemaDao(context).delete(getSystemaForId(context, id));
    }


    /**
     * Returns all the systema rows
     * @param context
     * @return
     */
    public static List<Systema> getAllSystema(Context context){
        // No ORDER BY is applied, so callers must not rely on the order of the rows.
        return getSystemaDao(context).loadAll();
    }

    /**
     * Returns a Systema instance from the database
     * @param context
     * @param id
     * @return
     */
    public static Systema getSystemaForId(Context context, long id){
        return getSystemaDao(context).load(id);
    }


    /**
     * Returns the Dao
     * @param context
     * @return
     */
    private static SystemaDao getSystemaDao(Context context){
        // The application object must be a Session or this cast throws. Any Context can be passed
        // because its application context is used.
        Session session = (Session) context.getApplicationContext();
        return session.getDaoSession().getSystemaDao();
    }


}
