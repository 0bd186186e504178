package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.content.Context;

import com.dalnenia.android.movistartv.Session;

public class CategoryRepository {

    /**
     * Inserts the category to the database
     * @param context
     * @param box
     */
    public static void insertOrUpdate(Context context, Category box) {
        // A row with the same primary key is overwritten rather than rejected.
        getCategoryDao(context).insertOrReplace(box);
    }

    /**
     * Returns a Category instance from the database
     * @param context
     * @param id
     * @return
     */
    public static Category getCategoryForId(Context context, long id) {
        return getCategoryDao(context).load(id);
    }

    /**
     * Returns the Dao
     * @param context
     * @return
     */
    private static CategoryDao getCategoryDao(Context context) {
        // The application object must be a Session or this cast throws.
        Session session = (Session) context.getApplicationContext();
        return session.getDaoSession().getCategoryDao();
    }
}
