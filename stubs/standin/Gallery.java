/*
 * Image and video URIs share one in-memory SQLite table, and every query, update and delete has
 * the media type, and the row id when the URI names one, added to its WHERE clause, so each URI
 * sees only its own rows.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device gallery: Android's MediaStore provider (authority "media"), which
 * Robolectric does not have. Images and videos are rows of one SQLite table at
 * content://media/&lt;volume&gt;/images/media[/id] and .../video/media[/id] (all volumes are the
 * one device storage); each row's bytes are a file under external storage, named by its _data.
 * Queries take projection, selection and sortOrder as SQL does, so a sortOrder of
 * "date_modified desc limit 300,300" pages. Register it with
 * Robolectric.setupContentProvider(Gallery.class, "media").
 */
public class Gallery extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT NOT NULL,"
                + " _display_name TEXT, _data TEXT, _size INTEGER, width INTEGER, height INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, duration INTEGER, relative_path TEXT,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** "images" or "video", from content://media/&lt;volume&gt;/&lt;type&gt;/media[/id]. */
    private static String mediaType(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() < 3 || s.size() > 4 || !"media".equals(s.get(2))
                || !("images".equals(s.get(1)) || "video".equals(s.get(1)))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return s.get(1);
    }

    private static String where(Uri uri, String selection) {
        String where = "media_type=?" + (uri.getPathSegments().size() == 4 ? " AND _id=?" : "");
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(mediaType(uri));
        if (uri.getPathSegments().size() == 4) {
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows with is_pending set come back like any others, and sortOrder reaches SQLite
        // unchanged, so a trailing LIMIT pages; MediaStore on Android 11 and later hides pending
        // rows from queries by default and rejects LIMIT inside sortOrder.
        return db.query("files", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    /**
     * A new row without _data gets a file named after it in relative_path (Pictures/ or Movies/ by
     * default) under external storage; a name already taken there is prefixed with the row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String type = mediaType(uri);
        if (uri.getPathSegments().size() == 4) {
            throw new UnsupportedOperationException("Insert into a row: " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put("media_type", type);
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", System.currentTimeMillis() / 1000);
        }
        long id = db.insert("files", null, row);
        if (id < 0) {
            return null;
        }
        if (row.getAsString("_data") == null) {
            String dir = row.getAsString("relative_path");
            File folder = new File(Environment.getExternalStorageDirectory(),
                    dir != null ? dir : "images".equals(type) ? "Pictures" : "Movies");
            String name = row.getAsString("_display_name") != null ? row.getAsString("_display_name") : "" + id;
            File file = new File(folder, name);
            if (file.exists()) {
                // A name that is already taken gets the row id as a prefix here, where MediaStore
                // on Android 10 and later appends a number in parentheses to the name instead.
                file = new File(folder, id + "_" + name);
            }
            ContentValues data = new ContentValues();
            data.put("_data", file.getPath());
            db.update("files", data, "_id=?", new String[]{"" + id});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    private List<String> files(Uri uri, String selection, String[] selectionArgs) {
        List<String> files = new ArrayList<>();
        try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                files.add(c.getString(0));
            }
        }
        return files;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> files = files(uri, null, null);
        if (uri.getPathSegments().size() != 4 || files.isEmpty() || files.get(0) == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(files.get(0));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /** Removes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        for (String file : files(uri, selection, selectionArgs)) {
            if (file != null) {
                new File(file).delete();
            }
        }
        return db.delete("files", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() != 4) {
            return "images".equals(mediaType(uri)) ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.dir/video";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
