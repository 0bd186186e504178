/*
 * Maps ChannelGuide objects to the CHANNEL_GUIDE table through greenDAO's AbstractDao. bindValues
 * writes the four fields into a statement, and readEntity and readKey build them back from a
 * cursor. updateKeyAfterInsert gives a newly inserted entity its row id. Properties, createTable,
 * bindValues and the cursor reads share one column order, so a new column must be added at the
 * same position in all of them.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL_GUIDE".
 */
public class ChannelGuideDao extends AbstractDao<ChannelGuide, Long> {

    public static final String TABLENAME = "CHANNEL_GUIDE";

    /**
     * Properties of entity ChannelGuide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NUMBER is an INTEGER column, so ordering a query by this property sorts 2 before 10,
         * which a text column would not.
         */
        public final static Property Number = new Property(1, Integer.class, "number", false, "NUMBER");
        public final static Property Call_letter = new Property(2, String.class, "call_letter", false, "CALL_LETTER");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
    }

    public ChannelGuideDao(DaoConfig config) {
        super(config);
    }

    public ChannelGuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false the statement fails if the table is already there; true makes it
        // a no-op.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_GUIDE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" INTEGER ," + // 1: number
                "\"CALL_LETTER\" TEXT ," + // 2: call_letter
                "\"IMAGE\" TEXT);"); // 3: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_GUIDE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelGuide entity) {
        // A null field is simply not bound after clearing, so it is stored as NULL instead of
        // keeping an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(2, number);
        }

        String call_letter = entity.getCall_letter();
        if (call_letter != null) {
            // Strings bind at the 1-based positions 3 and 4, matching cursor offsets 2 and 3 in
            // readEntity.
            stmt.bindString(3, call_letter);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelGuide readEntity(Cursor cursor, int offset) {
        ChannelGuide entity = new ChannelGuide( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // number
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // call_letter
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // image
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChannelGuide entity, int offset) {
        // This overload fills an existing entity in place instead of creating one, applying the
        // same null checks as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCall_letter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(ChannelGuide entity, long rowId) {
        // rowId is the key SQLite assigned to _id, which is the row id because of INTEGER PRIMARY
        // KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelGuide entity) {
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
