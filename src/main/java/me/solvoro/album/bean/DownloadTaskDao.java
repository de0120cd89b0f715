/*
 * Maps DownloadTask to the DOWNLOAD_TASK table for greenDAO. Eight columns at fixed positions 0 to
 * 7 (id, path, localPath, encryptPath, cachePath, video, status, writeByte) are shared by
 * Properties, createTable, both bindValues forms and both readEntity forms. Adding or moving a
 * column therefore means changing all of them together. The key is converted between the entity's
 * Integer and the DAO's Long in getKey, readKey and updateKeyAfterInsert. Only the four path
 * columns may hold NULL.
 */
package me.solvoro.album.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TASK". The entity's id is an Integer (the download queue keys tasks by
 * int); the DAO's key is its Long form, as greenDAO keys rows by rowid.
 */
public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {

    public static final String TABLENAME = "DOWNLOAD_TASK";

    /**
     * Properties of entity DownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as Integer.class although the DAO's key type is Long; queries on Id still
         * compare against the same integer _id column.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property EncryptPath = new Property(3, String.class, "encryptPath", false, "ENCRYPT_PATH");
        public final static Property CachePath = new Property(4, String.class, "cachePath", false, "CACHE_PATH");
        public final static Property Video = new Property(5, int.class, "video", false, "VIDEO");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property WriteByte = new Property(7, long.class, "writeByte", false, "WRITE_BYTE");
    }


    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }

    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so an old int id never
        // matches a newer task.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"ENCRYPT_PATH\" TEXT," + // 3: encryptPath
                "\"CACHE_PATH\" TEXT," + // 4: cachePath
                "\"VIDEO\" INTEGER NOT NULL ," + // 5: video
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"WRITE_BYTE\" INTEGER NOT NULL );"); // 7: writeByte
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DownloadTask entity) {
        // The statement is reused, so clearing first makes a null path field insert as NULL
        // instead of a value left bound by the previous entity.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            // bindLong widens the int; a null id leaves position 1 NULL, so SQLite picks the row
            // id.
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
 
        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(4, encryptPath);
        }
 
        String cachePath = entity.getCachePath();
        if (cachePath != null) {
            stmt.bindString(5, cachePath);
        }
        // Primitive fields are bound without null checks; positions are column offset plus one,
        // e.g. status at offset 6 binds at 7.
        stmt.bindLong(6, entity.getVideo());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getWriteByte());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        // Identical to the DatabaseStatement form, for a raw SQLiteStatement; both must change
        // together.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
 
        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(4, encryptPath);
        }
 
        String cachePath = entity.getCachePath();
        if (cachePath != null) {
            stmt.bindString(5, cachePath);
        }
        stmt.bindLong(6, entity.getVideo());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getWriteByte());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a long from this entity's first column; offset is where its columns
        // begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        // The id is read with getInt to match the Integer field; each nullable column is tested
        // with isNull first, so a NULL id becomes null instead of 0.
        DownloadTask entity = new DownloadTask(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // encryptPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cachePath
            cursor.getInt(offset + 5), // video
            cursor.getInt(offset + 6), // status
            cursor.getLong(offset + 7) // writeByte
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // Refreshes an existing object in place, with the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEncryptPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCachePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideo(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setWriteByte(cursor.getLong(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // The cast keeps only the low 32 bits for the entity, while the returned Long carries the
        // full row id.
        entity.setId((int) rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadTask entity) {
        // Returns null both for a null entity and for one not yet inserted; otherwise widens the
        // Integer, e.g. 42 becomes 42L.
        if(entity != null && entity.getId() != null) {
            return entity.getId().longValue();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadTask entity) {
        // Only the id decides, so an entity built with the no-argument constructor counts as new.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
