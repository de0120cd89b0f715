/*
 * Maps AlbumPhoto objects to rows of the ALBUM_PHOTO SQLite table for greenDAO. Properties, the
 * CREATE TABLE statement, both bindValues methods and both readEntity methods follow one 22-column
 * order: cursor offsets run 0 to 21 and statement bind indices are one higher. Adding or moving a
 * field therefore means changing all of them together. Writing goes from entity to statement
 * through bindValues, and reading goes from cursor to entity through readEntity. The pId key ties
 * the two together through readKey, updateKeyAfterInsert, getKey and hasKey.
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
 * DAO for table "ALBUM_PHOTO".
 */
public class AlbumPhotoDao extends AbstractDao<AlbumPhoto, Long> {

    public static final String TABLENAME = "ALBUM_PHOTO";

    /**
     * Properties of entity AlbumPhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's offset in readEntity and one less than its bind index; for
         * example, Key has ordinal 17, cursor offset + 17 and bind index 18. The true flag marks
         * PId as the primary key, stored in _id.
         */
        public final static Property PId = new Property(0, Long.class, "pId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Album_id = new Property(2, String.class, "album_id", false, "ALBUM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property Duration = new Property(6, long.class, "duration", false, "DURATION");
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property Create_at = new Property(10, long.class, "create_at", false, "CREATE_AT");
        public final static Property UId = new Property(11, String.class, "uId", false, "U_ID");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property LocalId = new Property(13, long.class, "localId", false, "LOCAL_ID");
        public final static Property LocalPath = new Property(14, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property EncryptPath = new Property(15, String.class, "encryptPath", false, "ENCRYPT_PATH");
        public final static Property EncryptThumb = new Property(16, String.class, "encryptThumb", false, "ENCRYPT_THUMB");
        public final static Property Key = new Property(17, String.class, "key", false, "KEY");
        public final static Property Mode = new Property(18, int.class, "mode", false, "MODE");
        public final static Property Video = new Property(19, int.class, "video", false, "VIDEO");
        public final static Property DeleteLocal = new Property(20, int.class, "deleteLocal", false, "DELETE_LOCAL");
        public final static Property Upload = new Property(21, int.class, "upload", false, "UPLOAD");
    }


    public AlbumPhotoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant links the DAO to its DaoSession; the single-argument form leaves it
     * without one.
     */
    public AlbumPhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become INTEGER NOT NULL because they can never be null, while String
        // and Long fields are nullable. AUTOINCREMENT keeps SQLite from reusing the _id of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_PHOTO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: pId
                "\"ID\" TEXT," + // 1: id
                "\"ALBUM_ID\" TEXT," + // 2: album_id
                "\"NAME\" TEXT," + // 3: name
                "\"PATH\" TEXT," + // 4: path
                "\"COVER\" TEXT," + // 5: cover
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"WIDTH\" INTEGER NOT NULL ," + // 8: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 9: height
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 10: create_at
                "\"U_ID\" TEXT," + // 11: uId
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"LOCAL_ID\" INTEGER NOT NULL ," + // 13: localId
                "\"LOCAL_PATH\" TEXT," + // 14: localPath
                "\"ENCRYPT_PATH\" TEXT," + // 15: encryptPath
                "\"ENCRYPT_THUMB\" TEXT," + // 16: encryptThumb
                "\"KEY\" TEXT," + // 17: key
                "\"MODE\" INTEGER NOT NULL ," + // 18: mode
                "\"VIDEO\" INTEGER NOT NULL ," + // 19: video
                "\"DELETE_LOCAL\" INTEGER NOT NULL ," + // 20: deleteLocal
                "\"UPLOAD\" INTEGER NOT NULL );"); // 21: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_PHOTO\"";
        db.execSQL(sql);
    }

    /**
     * Bind indices are 1-based, one above each property ordinal. Nullable values are bound only
     * when present, so an unbound slot is written as NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AlbumPhoto entity) {
        // Clearing first is what turns a skipped null into NULL; without it, a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        Long pId = entity.getPId();
        // A null pId leaves _id unbound, so on insert SQLite assigns a new row id.
        if (pId != null) {
            stmt.bindLong(1, pId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String album_id = entity.getAlbum_id();
        if (album_id != null) {
            stmt.bindString(3, album_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        // getCover may generate and store both a cover and a key on the entity here, before getKey
        // is read below.
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns; int
        // values widen to long.
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getCreate_at());
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(12, uId);
        }
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getLocalId());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(15, localPath);
        }
 
        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(16, encryptPath);
        }
 
        String encryptThumb = entity.getEncryptThumb();
        if (encryptThumb != null) {
            stmt.bindString(17, encryptThumb);
        }
 
        // getKey fills a missing key before it returns, so this slot is bound for every entity and
        // the generated key is saved with the row.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(18, key);
        }
        stmt.bindLong(19, entity.getMode());
        stmt.bindLong(20, entity.getVideo());
        stmt.bindLong(21, entity.getDeleteLocal());
        stmt.bindLong(22, entity.getUpload());
    }

    /**
     * Performs the same binding as the DatabaseStatement variant, for Android's own
     * SQLiteStatement; both must stay in step with the column order.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AlbumPhoto entity) {
        stmt.clearBindings();
 
        Long pId = entity.getPId();
        if (pId != null) {
            stmt.bindLong(1, pId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String album_id = entity.getAlbum_id();
        if (album_id != null) {
            stmt.bindString(3, album_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getCreate_at());
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(12, uId);
        }
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getLocalId());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(15, localPath);
        }
 
        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(16, encryptPath);
        }
 
        String encryptThumb = entity.getEncryptThumb();
        if (encryptThumb != null) {
            stmt.bindString(17, encryptThumb);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(18, key);
        }
        stmt.bindLong(19, entity.getMode());
        stmt.bindLong(20, entity.getVideo());
        stmt.bindLong(21, entity.getDeleteLocal());
        stmt.bindLong(22, entity.getUpload());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is at offset + 0; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlbumPhoto readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so they can follow other
        // columns in a joined query. Nullable columns are checked with isNull first, and NOT NULL
        // columns are read directly. The arguments must stay in the AlbumPhoto constructor's
        // parameter order.
        AlbumPhoto entity = new AlbumPhoto(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // album_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.getLong(offset + 6), // duration
            cursor.getLong(offset + 7), // size
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // height
            cursor.getLong(offset + 10), // create_at
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uId
            cursor.getInt(offset + 12), // status
            cursor.getLong(offset + 13), // localId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // localPath
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // encryptPath
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // encryptThumb
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // key
            cursor.getInt(offset + 18), // mode
            cursor.getInt(offset + 19), // video
            cursor.getInt(offset + 20), // deleteLocal
            cursor.getInt(offset + 21) // upload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlbumPhoto entity, int offset) {
        // Overwrites every field of an existing object, including setting cover and key back to
        // null when their columns are NULL. A later getKey or getCover call may then generate new
        // values.
        entity.setPId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbum_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.getLong(offset + 6));
        entity.setSize(cursor.getLong(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setCreate_at(cursor.getLong(offset + 10));
        entity.setUId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setLocalId(cursor.getLong(offset + 13));
        entity.setLocalPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEncryptPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEncryptThumb(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setKey(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMode(cursor.getInt(offset + 18));
        entity.setVideo(cursor.getInt(offset + 19));
        entity.setDeleteLocal(cursor.getInt(offset + 20));
        entity.setUpload(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AlbumPhoto entity, long rowId) {
        // Stores the row id SQLite returned for the insert as pId, so later updates and deletes of
        // this object address that row.
        entity.setPId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlbumPhoto entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getPId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AlbumPhoto entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null object.
        return entity.getPId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity type.
        return true;
    }
    
}
