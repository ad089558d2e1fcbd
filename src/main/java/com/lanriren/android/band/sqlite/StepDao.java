/*
 * Maps Step objects to rows of the STEP table and back, through greenDAO's AbstractDao with a Long
 * primary key. createTable fixes the column order. bindValues writes fields in that order, and
 * both readEntity methods read them in that order. So Properties ordinals, the CREATE TABLE order
 * and the bind and read positions must change together. updateKeyAfterInsert and getKey tie each
 * Step to its row id, which updates depend on.
 */
package com.lanriren.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table STEP.
*/
public class StepDao extends AbstractDao<Step, Long> {

    public static final String TABLENAME = "STEP";

    /**
     * Properties of entity Step.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device = new Property(1, String.class, "device", false, "DEVICE");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property Distance = new Property(3, float.class, "distance", false, "DISTANCE");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property Calorie = new Property(5, float.class, "calorie", false, "CALORIE");
        public final static Property ActiveTime = new Property(6, long.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    };


    public StepDao(DaoConfig config) {
        super(config);
    }
    
    public StepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_TIME is UNIQUE, so a second row with the same start time is rejected by SQLite; an
        // extra index speeds lookups by DEVICE.
        db.execSQL("CREATE TABLE " + constraint + "'STEP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEVICE' TEXT NOT NULL ," + // 1: device
                "'START_TIME' INTEGER NOT NULL UNIQUE ," + // 2: startTime
                "'DISTANCE' REAL NOT NULL ," + // 3: distance
                "'COUNT' INTEGER NOT NULL ," + // 4: count
                "'CALORIE' REAL NOT NULL ," + // 5: calorie
                "'ACTIVE_TIME' INTEGER NOT NULL ," + // 6: activeTime
                "'IS_SYNC' INTEGER NOT NULL );"); // 7: isSync
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_STEP_DEVICE ON STEP"
                + " (DEVICE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Step entity) {
        // Clearing first means that a null id leaves column 1 as NULL, so SQLite assigns the
        // INTEGER PRIMARY KEY itself on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString throws on a null argument, so a Step without a device fails here,
        // before the NOT NULL constraint is reached.
        stmt.bindString(2, entity.getDevice());
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindDouble(4, entity.getDistance());
        stmt.bindLong(5, entity.getCount());
        stmt.bindDouble(6, entity.getCalorie());
        stmt.bindLong(7, entity.getActiveTime());
        // The boolean is stored as 1 or 0; the readers turn it back with getShort(...) != 0, so
        // any nonzero value reads as true.
        stmt.bindLong(8, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, and otherwise the stored long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Step readEntity(Cursor cursor, int offset) {
        // Offset shifts every column index, so the same reader works when Step's columns do not
        // start at cursor column 0.
        Step entity = new Step( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // device
            cursor.getLong(offset + 2), // startTime
            cursor.getFloat(offset + 3), // distance
            cursor.getInt(offset + 4), // count
            cursor.getFloat(offset + 5), // calorie
            cursor.getLong(offset + 6), // activeTime
            cursor.getShort(offset + 7) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Step entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice(cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setDistance(cursor.getFloat(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        entity.setCalorie(cursor.getFloat(offset + 5));
        entity.setActiveTime(cursor.getLong(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Step entity, long rowId) {
        // Writes the new rowid back into the entity, so a later update() can find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Step entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update() to rewrite existing rows by their key.
        return true;
    }
    
}
