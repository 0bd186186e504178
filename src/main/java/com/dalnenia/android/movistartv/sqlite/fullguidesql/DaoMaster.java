/*
 * Static helpers create or drop the five tables in one fixed order. OpenHelper runs the creation
 * when Android first creates the database. DevOpenHelper meets a version change by dropping and
 * recreating every table, so stored rows are lost. An instance registers each DAO class against an
 * open database, and every session that newSession builds shares that database and config map.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the guide's DAO schema: creates and drops the five tables and hands out sessions
 * whose DAOs all work on the same database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper: opening a stored database with a lower version number makes
     * Android call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ChannelGuideDao.createTable(db, ifNotExists);
        ScheduleDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ChannelCategoryDao.createTable(db, ifNotExists);
        SystemaDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ChannelGuideDao.dropTable(db, ifExists);
        ScheduleDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ChannelCategoryDao.dropTable(db, ifExists);
        SystemaDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because onUpgrade has no body here, so a subclass must decide how to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Plain CREATE TABLE is enough here because SQLiteOpenHelper calls onCreate only when
            // it creates the database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS lets the drop pass even for tables that were never created, and onCreate
            // then builds all five again.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChannelGuideDao.class);
        registerDaoClass(ScheduleDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ChannelCategoryDao.class);
        registerDaoClass(SystemaDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice returns the same cached
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
