/*
 * Reads the device's shared image and video collections through MediaStore, newest modification
 * first, and turns each row into a FileInfo flagged as image or video. queryImages and queryVideos
 * can page by appending a LIMIT clause to the sort order, and queryAll fetches both collections
 * unpaged and merges them. Failures while reading rows are swallowed, so callers get a possibly
 * partial list, never null.
 */
package album.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.solvoro.album.bean.FileInfo;

public class MediaQuery {

    public static List<FileInfo> queryImages(Context context, int offset, int limit, boolean isPage) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA
                , MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
                , MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE};
        String sortOrder;
        // Paging rides on the sort-order argument: offset 20 and limit 20 produce date_modified
        // desc limit 20,20, which skips 20 rows and returns up to 20.
        if (isPage) {
            sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc limit " + offset + "," + limit;
        } else {
            sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        }
        List<FileInfo> list = new ArrayList<>();
        // The outer catch covers the query call itself, and on failure the empty list is returned.
        try {
            cursor = contentResolver.query(uri, projection, null, null, sortOrder);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        FileInfo info = new FileInfo();
                        // Columns are read by name, so their order in the projection does not
                        // matter.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        info.setId(id);
                        info.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        info.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                        info.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                        info.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                        // create_at receives DATE_MODIFIED, which MediaStore stores in seconds,
                        // the unit formatDate expects.
                        info.setCreate_at(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                        info.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (Build.VERSION.SDK_INT > 28) {
                            path = uri + "/" + id;
                        }
                        info.setPath(path);
                        info.setVideo(false);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public static List<FileInfo> queryVideos(Context context, int offset, int limit, boolean isPage) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE
                , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_MODIFIED
                , MediaStore.Images.Media.MIME_TYPE};
        String sortOrder;
        if (isPage) {
            sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc limit " + offset + "," + limit;
        } else {
            sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
        }
        // Unlike queryImages, this query call is outside any try, so an exception it throws
        // reaches the caller; only errors while reading rows are ignored.
        Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);
        List<FileInfo> list = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    FileInfo info = new FileInfo();
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    info.setId(id);
                    info.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                    info.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (Build.VERSION.SDK_INT > 28) {
                        path = uri + "/" + id;
                    }
                    info.setPath(path);
                    info.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                    info.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    info.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    // The Images constant names the same mime_type column, which both collections
                    // share.
                    info.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                    info.setCreate_at(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
                    info.setVideo(true);
                    list.add(info);
                }
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    public static List<FileInfo> queryAll(Context context) {
        List<FileInfo> all = new ArrayList<>();
        // Passing false ignores offset and limit, so every row of both collections is loaded.
        List<FileInfo> videos = queryVideos(context, 0, 0, false);
        List<FileInfo> imgs = queryImages(context, 0, 0, false);
        if (!videos.isEmpty()) {
            all.addAll(videos);
        }
        if (!imgs.isEmpty()) {
            all.addAll(imgs);
        }
        // FileInfoComparator sorts only when both lists contributed; if either is empty, the other
        // is already newest-first from its query and is returned as is, e.g. 3 videos and 0 images
        // skips the sort.
        if (all.size() > videos.size() && all.size() > imgs.size()) {
            Collections.sort(all, new FileInfoComparator());
        }
        return all;
    }
}
