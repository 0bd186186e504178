/*
 * Maps ChannelCategory objects to rows of CHANNEL_CATEGORY with greenDAO's AbstractDao. bindValues
 * fills insert and update statements, and readEntity and readKey rebuild objects from a cursor.
 * updateKeyAfterInsert stores the assigned row id on the entity. Each field's position is the same
 * in Properties, the table, the bindings minus one and the cursor offsets.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL_CATEGORY".
 */
public class ChannelCategoryDao extends AbstractDao<ChannelCategory, Long> {

    public static final String TABLENAME = "CHANNEL_CATEGORY";

    /**
     * Properties of entity ChannelCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, Long.class, "channelId", false, "CHANNEL_ID");
        public final static Property CategoryId = new Property(2, Integer.class, "categoryId", false, "CATEGORY_ID");
    }

    public ChannelCategoryDao(DaoConfig config) {
        super(config);
    }

    public ChannelCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No foreign keys or unique constraint are declared, so the same channel and category pair
        // can be stored in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER ," + // 1: channelId
                "\"CATEGORY_ID\" INTEGER);"); // 2: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelCategory entity) {
        // Clearing first leaves null fields unbound, so they reach the table as NULL rather than
        // as values from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            // The Integer widens to long for binding; a value of 7 is stored as 7 and readEntity
            // gets it back with getInt.
            stmt.bindLong(3, categoryId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelCategory readEntity(Cursor cursor, int offset) {
        // offset lets the columns start partway into a cursor row; with offset 0 the id is column
        // 0, channelId 1 and categoryId 2.
        ChannelCategory entity = new ChannelCategory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // channelId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // categoryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChannelCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(ChannelCategory entity, long rowId) {
        // Used when the entity went in without an id: the row id SQLite assigned becomes the
        // entity's id, so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelCategory entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
