/*
 * Maps Schedule entities to the SCHEDULE table for greenDAO. createTable and dropTable manage the
 * table, bindValues writes an entity into an insert or update statement, and readKey and the
 * readEntity forms rebuild entities from cursor rows. Column order is shared by the Properties
 * ordinals, the CREATE TABLE list, the 1-based bind positions and the 0-based cursor offsets, so a
 * new column must take the same place in all four.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SCHEDULE".
 */
public class ScheduleDao extends AbstractDao<Schedule, Long> {

    public static final String TABLENAME = "SCHEDULE";

    /**
     * Properties of entity Schedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments: ordinal, Java type, property name, primary-key flag, column name; the ordinal
         * must equal the column's cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Program_id = new Property(1, Long.class, "program_id", false, "PROGRAM_ID");
        public final static Property ChannelId = new Property(2, Long.class, "channelId", false, "CHANNEL_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        /**
         * Declared as Date here but stored as INTEGER milliseconds; bindValues and readEntity
         * convert between the two.
         */
        public final static Property Start_date = new Property(6, java.util.Date.class, "start_date", false, "START_DATE");
        public final static Property End_date = new Property(7, java.util.Date.class, "end_date", false, "END_DATE");
    }

    public ScheduleDao(DaoConfig config) {
        super(config);
    }

    public ScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists throws; DaoMaster's
        // onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with a null id gets the
        // next row id, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROGRAM_ID\" INTEGER ," + // 1: program_id
                "\"CHANNEL_ID\" INTEGER ," + // 2: channelId
                "\"NAME\" TEXT ," + // 3: name
                "\"DESCRIPTION\" TEXT ," + // 4: description
                "\"IMAGE\" TEXT ," + // 5: image
                "\"START_DATE\" INTEGER ," + // 6: start_date
                "\"END_DATE\" INTEGER);"); // 7: end_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Schedule entity) {
        // The statement is reused between entities and null fields are skipped below, so without
        // this a null name after an entity named "News" would store "News" again.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based: the column at offset k binds at k + 1.
            stmt.bindLong(1, id);
        }

        Long program_id = entity.getProgram_id();
        if (program_id != null) {
            stmt.bindLong(2, program_id);
        }

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(3, channelId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }

        java.util.Date start_date = entity.getStart_date();
        if (start_date != null) {
            // getTime gives milliseconds since the epoch; readEntity rebuilds the Date from the
            // same number.
            stmt.bindLong(7, start_date.getTime());
        }

        java.util.Date end_date = entity.getEnd_date();
        if (end_date != null) {
            stmt.bindLong(8, end_date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, which can be above 0 when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Schedule readEntity(Cursor cursor, int offset) {
        // isNull is checked first because what getLong or getString return for NULL is left to the
        // Cursor implementation; this way NULL comes back as Java null, not 0 or a Date at the
        // epoch.
        Schedule entity = new Schedule( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // program_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // channelId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // start_date
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // end_date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Schedule entity, int offset) {
        // Same mapping as the constructor form, but it writes into an existing object, so that
        // object keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgram_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStart_date(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEnd_date(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    }

    @Override
    protected Long updateKeyAfterInsert(Schedule entity, long rowId) {
        // Copies the new row id into the entity, so getId is never null after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Schedule entity) {
        // A null entity yields a null key instead of throwing.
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
