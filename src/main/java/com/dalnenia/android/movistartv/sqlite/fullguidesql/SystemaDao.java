/*
 * Maps Systema entities, which carry only a key, to the one-column SYSTEMA table. createTable and
 * dropTable manage the table, bindValues writes the key into greenDAO's insert or update
 * statement, and the read methods rebuild entities from cursor rows starting at a given column
 * offset.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SYSTEMA".
 */
public class SystemaDao extends AbstractDao<Systema, Long> {

    public static final String TABLENAME = "SYSTEMA";

    /**
     * Properties of entity Systema.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SystemaDao(DaoConfig config) {
        super(config);
    }

    public SystemaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so each row is nothing more than a row
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEMA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEMA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Systema entity) {
        // Cleared so that a null id leaves position 1 unbound (NULL) instead of keeping the
        // previous entity's id; inserting NULL there makes SQLite pick the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the column at offset; a NULL there gives a null key rather than whatever getLong
        // would return for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Systema readEntity(Cursor cursor, int offset) {
        Systema entity = new Systema( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Systema entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(Systema entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity's id is set after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Systema entity) {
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
