package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.content.Context;

import com.dalnenia.android.movistartv.Session;

import java.util.List;

public class ChannelCategoryRepository {

    /**
     * Inserts the channelcategory to the database
     * @param context
     * @param box
     */
    public static void insertOrUpdate(Context context, ChannelCategory box) {
        // A row with the same primary key is overwritten rather than rejected.
        getChannelCategoryDao(context).insertOrReplace(box);
    }

    /**
     * Delete all the rows of the table
     * @param context
     */
    public static void clearCategories(Context context) {
        getChannelCategoryDao(context).deleteAll();
    }

    /**
     * Deletes a ChannelCategory instance from the database
     * @param context
     * @param id
     */
    public static void deleteCategoryWithId(Context context, long id) {
        // Loads the row first and then deletes that entity, so this costs two database calls.
        getChannelCategoryDao(context).delete(getChannelCategoryForId(context, id));
    }

    /**
     * Get all the instances from the database
     * @param context
     * @return
     */
    public static List<ChannelCategory> getAllChannelCategory(Context context) {
        // No ORDER BY is applied, so callers must not rely on the order of the rows.
        return getChannelCategoryDao(context).loadAll();
    }

    /**
     * Returns a ChannelCategory instance from the database
     * @param context
     * @param id
     * @return
     */
    public static ChannelCategory getChannelCategoryForId(Context context, long id) {
        return getChannelCategoryDao(context).load(id);
    }

    /**
     * Returns the Dao
     * @param context
     * @return
     */
    private static ChannelCategoryDao getChannelCategoryDao(Context context) {
        // The application object must be a Session or this cast throws. Going through
        // getApplicationContext lets any Activity or Service context be passed in.
        Session session = (Session) context.getApplicationContext();
        return session.getDaoSession().getChannelCategoryDao();
    }

    /**
     * Returns a list of all ChannelCategory rows with the given category id
     * @param context
     * @param categoryID
     * @return
     */
    public static List<ChannelCategory> getAllChannelCategoryByCategory(Context context, int categoryID){
        // Returns an empty list when no row has this category id.
        return getChannelCategoryDao(context).queryBuilder().where(ChannelCategoryDao.Properties.CategoryId.eq(categoryID)).build().list();
    }
}
