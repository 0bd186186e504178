package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.content.Context;

import com.dalnenia.android.movistartv.Session;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class ScheduleRepository {

    /**
     * Inserts the schedule to the database
     * @param context
     * @param box
     */
    public static void insertOrUpdate(Context context, Schedule box) {
        getScheduleDao(context).insertOrReplace(box);
    }



    /**
     * Delete all the rows of the table
     * @param context
     */
    public static void clearSchedules(Context context) {
        getScheduleDao(context).deleteAll();
    }


    /**
     * Deletes a Schedule instance from the database
     * @param context
     * @param id
     */
    public static void deleteScheduleWithId(Context context, long id) {
        // Loads the row first and then deletes that entity, so this costs two database calls.
        getScheduleDao(context).delete(getScheduleForId(context, id));

    }


    /**
     * Get all the instances from the database
     * @param context
     * @return
     */
    public static List<Schedule> getAllSchedule(Context context){
        return getScheduleDao(context).loadAll();
    }

    /**
     * Returns a Schedule instance from the database
     * @param context
     * @param id
     * @return
     */
    public static Schedule getScheduleForId(Context context, long id){
        return getScheduleDao(context).load(id);
    }

    /**
     * Returns the Dao
     * @param context
     * @return
     */
    private static ScheduleDao getScheduleDao(Context context){
        // The application object must be a Session or this cast throws.
        Session session = (Session) context.getApplicationContext();
        return session.getDaoSession().getScheduleDao();
    }

    public static void insertInTx(Context context, Iterable<Schedule> box) {
        // Despite the method name, existing keys are replaced. The whole batch runs in one
        // transaction, so it is applied completely or not at all.
        getScheduleDao(context).insertOrReplaceInTx(box);
    }

    /**
     * Deletes all the Schedule whose "endtime" is less than the Date date.
     * @param context
     * @param date The Date prior to delete
     */
    public static void deleteSchedulesAt(Context context, Date date) {
        // The comparison is strict: a schedule ending exactly at date is kept. It is the
        // complement of the ge filter in getAllScheduleByChannel.
        QueryBuilder<Schedule> queryBuilder = getScheduleDao(context).queryBuilder().where(ScheduleDao.Properties.End_date.lt(date));
        DeleteQuery<Schedule> test = queryBuilder.buildDelete();
        // Rows are removed in SQL only, and any matching entities already in the identity scope
        // stay cached.
        test.executeDeleteWithoutDetachingEntities();
    }


    /**
     * Get all the Schedule events filter by ChannelId whose "endtime" greater or equal than the given Date date
     * @param context
     * @param channelID
     * @param date
     * @return
     */
    public static List<Schedule> getAllScheduleByChannel(Context context, Long channelID, Date date){
        // The end test is inclusive, so an event ending exactly at date is returned. No order is
        // applied to the results.
        return getScheduleDao(context).queryBuilder().where(ScheduleDao.Properties.ChannelId.eq(channelID), ScheduleDao.Properties.End_date.ge(date)).build().list();
    }
}
