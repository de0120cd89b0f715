/*
 * Album requests and local-cache reads built on BaseApi's shared service. Most remote calls are
 * composed with RxTransformers.resultTransformer and returned as Flowables for presenters to
 * subscribe to. uploadPhoto and syncPhotos instead subscribe themselves on a background
 * transformer and hand results to their own observers. Cached reads wrap AlbumPhotoManager queries
 * in Flowables that emit a single list, possibly empty, and then complete.
 */
package net.ellazo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.Result;

import collection.ParamMap;

import app.album.AlbumPhotoManager;
import app.album.RxTransformers;

public class AlbumApi extends BaseApi {

    public Flowable<Folder> createFolder(Folder folder) {
        // The folder's opt is sent both as its own argument and inside the folder body.
        return getService().createFolder(folder.getOpt(), folder).compose(RxTransformers.resultTransformer());
    }

    public Flowable<List<Folder>> getFolders(final String opt, String parent) {
        // FolderCountMapper runs on the raw Result before resultTransformer unwraps it, so local
        // counts are added to the server's photo_num.
        return getService().getFolders(opt, parent).map(new FolderCountMapper(opt)).compose(RxTransformers.resultTransformer());
    }

    /**
     * For each folder, adds the number of local photos AlbumPhotoManager holds for it to the
     * server's photo_num. An empty opt counts type 1 and any other opt counts type 2. Example: 10
     * on the server plus 3 local gives 13. A null result or null data passes through unchanged.
     */
    public static Result applyPhotoCounts(String opt, Result result) throws Exception {
        if (result != null && result.data != null) {
            List<Folder> folders = (List<Folder>) result.data;
            for (Folder folder : folders) {
                int type = "".equals(opt) ? 1 : 2;
                int photo_num = AlbumPhotoManager.getInstance().countPhotos(type, folder.getId());
                folder.setPhoto_num(folder.getPhoto_num() + photo_num);
            }
        }
        return result;
    }

    public Flowable<List<AlbumPhoto>> getPhotos(final String opt, String parent, String id) {
        return getService().getPhotos(opt, parent, id).compose(RxTransformers.resultTransformer());
    }

    public Flowable<List<AlbumPhoto>> getCachedPhotos(final int type, final String albumId) {
        // BackpressureStrategy.ERROR is used with a source that emits only one item per
        // subscription.
        return Flowable.create(e -> {
                    List<AlbumPhoto> list = new ArrayList<>();
                    // A null or empty cache still yields an empty list, so zip in
                    // PhotoPresenter.loadAlbum receives an item rather than an empty stream.
                    List<AlbumPhoto> cache = AlbumPhotoManager.getInstance().listPhotosByAlbum(type, albumId);
                    if (cache != null && cache.size() > 0) {
                        list.addAll(cache);
                    }
                    e.onNext(list);
                    e.onComplete();
                }, BackpressureStrategy.ERROR
        );
    }

    public void uploadPhoto(String prefix, AlbumPhoto photo) {
        // The single photo is wrapped in a one-element list because the service uploads lists.
        // UploadPhotoObserver updates this photo, and nothing is returned to the caller.
        List<AlbumPhoto> albumPhotos = new ArrayList<>(1);
        albumPhotos.add(photo);
        getService().uploadPhotos(prefix, albumPhotos).compose(RxTransformers.backgroundTransformer()).subscribeWith(new UploadPhotoObserver(this, photo));
    }

    public Flowable<Object> movePhotos(String from, String to, List<String> ids) {
        // Body holding the source album, the target album and the list of ids to move.
        ParamMap<String, Object> params = new ParamMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("ids", ids);
        return getService().movePhotos(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<Object> deletePhotos(List<Map<String, Object>> params) {
        return getService().deletePhotos(params).compose(RxTransformers.resultTransformer());
    }

    /**
     * Reads local photos by mode and status, with null passed as the id filter.
     */
    public Flowable<List<AlbumPhoto>> getCachedPhotosPage(final int mode, final int status) {
        // Same single-emission pattern as getCachedPhotos, but filtered by mode and status.
        return Flowable.create(e -> {
                    List<AlbumPhoto> list = new ArrayList<>();
                    List<AlbumPhoto> cache = AlbumPhotoManager.getInstance().listByStatusOrIds(mode, status, null);
                    if (cache != null && cache.size() > 0) {
                        list.addAll(cache);
                    }
                    e.onNext(list);
                    e.onComplete();
                }, BackpressureStrategy.ERROR
        );
    }

    public void syncPhotos(String prefix, List<AlbumPhoto> photos) {
        // Uploads a batch; UploadServerObserver deletes these local records once the server
        // returns a non-empty list.
        getService().uploadPhotos(prefix, photos).compose(RxTransformers.backgroundTransformer()).subscribeWith(new UploadServerObserver(this, prefix, photos));
    }
}
