/*
 * Maps FaceFileInfo objects to the FACE_FILE_INFO table for greenDAO's AbstractDao. The static
 * methods create and drop the table. The bindValues pair writes an entity into a prepared
 * statement, readEntity and readKey turn a cursor row back into an entity or key, and
 * updateKeyAfterInsert copies a new row id back. Column position is the shared contract: Property
 * ordinals, CREATE TABLE column order, bind indexes and cursor offsets all follow id, picUrl,
 * picId, faceToken.
 */
package com.mellerex.gzjjb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FACE_FILE_INFO".
*/
public class FaceFileInfoDao extends AbstractDao<FaceFileInfo, Long> {

    public static final String TABLENAME = "FACE_FILE_INFO";

    /**
     * Properties of entity FaceFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal and the last the SQL column name; only Id is flagged
         * as primary key, and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PicUrl = new Property(1, String.class, "picUrl", false, "PIC_URL");
        public final static Property PicId = new Property(2, String.class, "picId", false, "PIC_ID");
        public final static Property FaceToken = new Property(3, String.class, "faceToken", false, "FACE_TOKEN");
    }


    public FaceFileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FaceFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when an
        // insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FACE_FILE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PIC_URL\" TEXT," + // 1: picUrl
                "\"PIC_ID\" TEXT," + // 2: picId
                "\"FACE_TOKEN\" TEXT);"); // 3: faceToken
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE_FILE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FaceFileInfo entity) {
        // Statements are reused, so clearing first stops a field that is null now from keeping the
        // previous entity's value; parameters left unbound are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal: id is ordinal 0 and is
            // bound at index 1.
            stmt.bindLong(1, id);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(2, picUrl);
        }
 
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(3, picId);
        }
 
        String faceToken = entity.getFaceToken();
        if (faceToken != null) {
            stmt.bindString(4, faceToken);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FaceFileInfo entity) {
        // Same binding as the SQLiteStatement overload, but through greenDAO's Database wrapper;
        // when columns change, both overloads must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(2, picUrl);
        }
 
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(3, picId);
        }
 
        String faceToken = entity.getFaceToken();
        if (faceToken != null) {
            stmt.bindString(4, faceToken);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(FaceFileInfo entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 7 makes getId()
        // return 7, so later updates by key hit that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FaceFileInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FaceFileInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public FaceFileInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column: with offset 0, columns 0 to 3
        // are read, and a larger offset reads columns placed after others in a joined query. NULL
        // columns become null fields, not 0 or empty strings.
        FaceFileInfo entity = new FaceFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // picUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // faceToken
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FaceFileInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFaceToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
