package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.content.Context;

import com.dalnenia.android.movistartv.Session;

import java.util.List;

public class ChannelGuideRepository {


    /**
     * Inserts the channel guide to the database
     * @param context
     * @param box
     */
    public static void insertOrUpdate(Context context, ChannelGuide box) {
        // A row with the same primary key is overwritten rather than rejected.
        getChannelGuideDao(context).insertOrReplace(box);
    }


    /**
     * Delete all the rows of the table
     * @param context
     */
    public static void clearBoxes(Context context) {
        getChannelGuideDao(context).deleteAll();
    }

    /**
     * Deletes a ChannelGuide instance from the database
     * @param context
     * @param id
     */
    public static void deleteBoxWithId(Context context, long id) {
        // Loads the row first and then deletes that entity, so this costs two database calls.
        getChannelGuideDao(context).delete(getChannelGuideForId(context, id));
    }


    /**
     * Get all the instances from the database, ordered by channel number
     * @param context
     * @return
     */
    public static List<ChannelGuide> getAllChannelGuide(Context context){
        // Rows that share a Number have no defined relative order.
        List<ChannelGuide> boxes = getChannelGuideDao(context).queryBuilder().orderAsc(ChannelGuideDao.Properties.Number).list();
        return boxes;
    }

    /**
     * Returns a ChannelGuide instance from the database
     * @param context
     * @param id
     * @return
     */
    public static ChannelGuide getChannelGuideForId(Context context, long id){
        ChannelGuide box = getChannelGuideDao(context).load(id);
        return box;
    }

    /**
     * Returns the Dao
     * @param context
     * @return
     */
    private static ChannelGuideDao getChannelGuideDao(Context context){
        // The application object must be a Session or this cast throws.
        Session session = (Session) context.getApplicationContext();
        return session.getDaoSession().getChannelGuideDao();
    }

}
