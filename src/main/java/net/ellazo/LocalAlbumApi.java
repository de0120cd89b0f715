/*
 * Each gallery query goes through the shared query helper. The helper runs the MediaQuery call on
 * the io scheduler and delivers a single list on the main thread. Server albums come from
 * getService().getFolders, are unwrapped by resultTransformer, and then the first album is picked.
 */
package net.ellazo;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import album.camera.MediaQuery;
import app.album.RxTransformers;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.FileInfo;
import me.solvoro.album.bean.Folder;

/**
 * The device gallery, in pages of offset and limit (images for upload, videos for local
 * encryption), and the album that imports go to by default.
 */
public class LocalAlbumApi extends BaseApi {

    /**
     * Wraps a blocking query. Nothing runs until something subscribes, and each new subscription
     * runs the query again.
     */
    private static Flowable<List<FileInfo>> query(Callable<List<FileInfo>> query) {
        return Flowable.fromCallable(query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<List<FileInfo>> queryPhotos(Context context, int offset, int limit) {
        return query(() -> MediaQuery.queryImages(context, offset, limit, true));
    }

    public Flowable<List<FileInfo>> queryVideos(Context context, int offset, int limit) {
        return query(() -> MediaQuery.queryVideos(context, offset, limit, true));
    }

    public Flowable<List<FileInfo>> queryAllAlbums(Context context) {
        return query(() -> MediaQuery.queryAll(context));
    }

    /**
     * The first album of the space on the server.
     */
    public Flowable<Folder> queryFolderInfo(String opt) {
        return getService().getFolders(opt, "0").compose(RxTransformers.<List<Folder>>resultTransformer()).map(folders -> {
            // An empty album list becomes an ApiException with code 40400 on the error path,
            // instead of a missing item.
            if (folders.isEmpty()) {
                throw new ApiException(40400, "没有相册");
            }
            return folders.get(0);
        });
    }
}
