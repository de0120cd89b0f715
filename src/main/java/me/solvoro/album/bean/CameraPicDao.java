/*
 * Maps CameraPic entities to the CAMERA_PIC table for greenDAO. createTable and dropTable manage
 * the schema. bindValues writes an entity into a statement in column order, and readKey and
 * readEntity rebuild it from a cursor row. Column positions 0 to 3 (id, create_at, password, path)
 * must agree across Properties, the CREATE statement, binding and reading. The row id is the key
 * and is copied back into the entity after an insert.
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
 * DAO for table "CAMERA_PIC".
 */
public class CameraPicDao extends AbstractDao<CameraPic, Long> {

    public static final String TABLENAME = "CAMERA_PIC";

    /**
     * Properties of entity CameraPic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key on column _id; its index 0 is the cursor offset readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Create_at = new Property(1, long.class, "create_at", false, "CREATE_AT");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
    }


    public CameraPicDao(DaoConfig config) {
        super(config);
    }

    public CameraPicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAMERA_PIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 1: create_at
                "\"PASSWORD\" TEXT," + // 2: password
                "\"PATH\" TEXT);"); // 3: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMERA_PIC\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CameraPic entity) {
        // The statement is reused, so clearing first makes a null field bind as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // Binding positions are column offset plus one; a null id leaves position 1 NULL so
        // AUTOINCREMENT assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // create_at is primitive and NOT NULL, so it is bound without a null check.
        stmt.bindLong(2, entity.getCreate_at());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CameraPic entity) {
        // Same binding as the DatabaseStatement form, for a raw SQLiteStatement; the two must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreate_at());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, e.g. with offset 0 the id
        // is at 0 and the path at 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CameraPic readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, so a NULL id becomes null instead of
        // reading as 0; create_at is NOT NULL and is read directly.
        CameraPic entity = new CameraPic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // create_at
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CameraPic entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_at(cursor.getLong(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(CameraPic entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CameraPic entity) {
        // A null entity yields a null key instead of an exception; hasKey below has no such guard.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CameraPic entity) {
        // Only the id decides; a null id means an insert lets SQLite choose one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
