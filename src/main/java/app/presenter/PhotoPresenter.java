/*
 * Presenter for a PhotoView that merges locally cached and remote album photos and moves or
 * deletes a selection of them. A selected entry either has a server id, found directly or through
 * its parent record in AlbumPhotoManager, or exists only locally. Server ids are batched into one
 * API call, while local-only entries are rewritten and saved in AlbumPhotoManager at once.
 * deleteSelectedPhotos fills totalSize, and PhotoDeleteSpaceObserver later reads it through
 * getTotalSize, so the delete flow shares state across the asynchronous call.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.PhotoView;

import album.camera.SharedPrefsHelper;

import android.text.TextUtils;
import android.util.ArrayMap;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.solvoro.album.App;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.AlbumPhotoManager;

public class PhotoPresenter extends BasePresenter<AlbumApi, PhotoView> {

    /**
     * Sum of getSize() over the entries sent for server deletion by the latest
     * deleteSelectedPhotos call.
     */
    public long totalSize = 0;

    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }


    /**
     * load cached and remote photos of an album
     */
    public void loadAlbum(String id) {
        // The raw pwd_type goes to the cache query as is, while the remote query gets the "0_"
        // prefix only for type 2.
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String prefix = type == 2 ? "0_" : "";
        // zip waits for one list from each source; the remote request passes "0" as its id
        // argument. If either source fails, the whole load reports -1 with a generic message and
        // no partial list.
        addDisposable(
                Flowable.zip(model.getCachedPhotos(type, id), model.getPhotos(prefix, id, "0"),
                        (cached, remote) -> {
                            // Cached photos come before remote ones; a null or empty side adds
                            // nothing.
                            List<AlbumPhoto> list = new ArrayList<>();
                            // 缓存数据
                            if (cached != null && cached.size() > 0) {
                                list.addAll(cached);
                            }
                            // 远程数据
                            if (remote != null && remote.size() > 0) {
                                list.addAll(remote);
                            }
                            return list;
                        }
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> view.showPhotos(list), throwable -> view.onError(-1, "未知错误")));
    }

    /**
     * load remote photos of an album
     */
    public void loadPhotosInAlbum(String parent, String id) {
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String prefix =type == 2 ?  "0_" : "";
        // PhotoListObserver appends these results to the view rather than replacing its list.
        addDisposable(model.getPhotos(prefix, parent, id).subscribeWith(new PhotoListObserver(this)));
    }

    /**
     * move photos from one album to another
     */
    public void movePhotos(String from, String to, List<AlbumPhoto> list) {
        // Entries with their own id are moved
        // directly, and the others fall back to the parent record.
        showLoading();
        // Ids for the single server move request; entries handled only locally never enter it.
        List<String> moveIds = new ArrayList<>();
        // An explicit iterator is used because entries whose parent is still uploading are removed
        // from the caller's list in place.
        for (Iterator<AlbumPhoto> iterator = list.iterator(); iterator.hasNext();) {
            AlbumPhoto data = iterator.next();
            // An entry with its own id is already on the server, so it joins the batch unchanged.
            if (!TextUtils.isEmpty(data.getId())) {
                moveIds.add(data.getId());
                continue;
            }
            // Entries without an id look up their parent record by pId; a null parent falls
            // through to the local-only branch.
            AlbumPhoto parentPhoto = AlbumPhotoManager.getInstance().getPhoto(data.getPId());
            // 正在上传，跳过
            if (parentPhoto != null && (parentPhoto.getStatus() == AlbumPhoto.STATUS_LOADING || parentPhoto.getStatus() == AlbumPhoto.STATUS_COMPLETE)) {
                iterator.remove();
                continue;
            }
            // 已经上传
            if (parentPhoto != null && parentPhoto.getStatus() == AlbumPhoto.STATUS_SERVER && !TextUtils.isEmpty(parentPhoto.getId())) {
                // The parent's server id is moved in place of this entry.
                moveIds.add(parentPhoto.getId());
                continue;
            }
            // 原始数据
            if (parentPhoto != null) {
                // Takes the parent's status, path and cover before re-filing the entry under the
                // target album.
                data.setStatus(parentPhoto.getStatus());
                data.setPath(parentPhoto.getPath());
                data.setCover(parentPhoto.getCover());
            }
            // A local-only entry is moved just by changing album_id and saving it, with no server
            // call.
            data.setAlbum_id(to);
            AlbumPhotoManager.getInstance().save(data);
        }

        // With no server ids the move ends at once. Example: two local-only entries leave moveIds
        // empty, so loading is hidden and onPhotosMoved fires immediately. Otherwise
        // PhotoMoveObserver finishes it.
        if (moveIds.isEmpty()) {
            hideLoading();
            view.onPhotosMoved();
        } else {
            // 从原专辑移动
            addDisposable(model.movePhotos(from, to, moveIds).subscribeWith(new PhotoMoveObserver(this)));
        }
    }

    /**
     * remove remote and local photos
     */
    public void deleteSelectedPhotos(List<AlbumPhoto> list) {
        showLoading();
        // One map per server record, holding its id and album_id; the list is the delete payload.
        List<Map<String, Object>> deleteIds = new ArrayList<>();
        // Paths handed to PhotoDeleteSpaceObserver so it can remove the local cache files.
        ArrayList deletedPaths = new ArrayList();
        // Reset so that the total covers only this call's server deletions.
        totalSize = 0;
        for (Iterator<AlbumPhoto> iterator = list.iterator(); iterator.hasNext();) {
            AlbumPhoto data = iterator.next();
            // An entry with an id and no parent (pId null or 0) is deleted on the server directly.
            // Its path and size are recorded, and nothing is saved locally.
            if (!TextUtils.isEmpty(data.getId()) && (data.getPId() == null || data.getPId() == 0)) {
                Map<String, Object> item = new ArrayMap<>();
                item.put("id", data.getId());
                item.put("album_id", data.getAlbum_id());
                deletedPaths.add(data.getPath());
                totalSize += data.getSize();
                deleteIds.add(item);
                continue;
            }
            AlbumPhoto parentPhoto = AlbumPhotoManager.getInstance().getPhoto(data.getPId());
            // 正在上传，不能删除
            if (parentPhoto != null && (parentPhoto.getStatus() == AlbumPhoto.STATUS_LOADING || parentPhoto.getStatus() == AlbumPhoto.STATUS_COMPLETE || parentPhoto.getStatus() == AlbumPhoto.STATUS_SERVER_FAIL)) {
                iterator.remove();
                continue;
            }
            // 已经上传
            if (parentPhoto != null && parentPhoto.getStatus() == AlbumPhoto.STATUS_SERVER && !TextUtils.isEmpty(parentPhoto.getId())) {
                Map<String, Object> item = new ArrayMap<>();
                // The parent's id and album_id are sent, but the path and size come from this
                // entry. The entry is also marked STATUS_DELETE locally.
                item.put("id", parentPhoto.getId());
                item.put("album_id", parentPhoto.getAlbum_id());
                deletedPaths.add(data.getPath());
                totalSize += data.getSize();
                deleteIds.add(item);
                data.setStatus(AlbumPhoto.STATUS_DELETE);
                AlbumPhotoManager.getInstance().save(data);
                continue;
            }
            // 原始数据
            if (parentPhoto != null) {
                // A local-only entry takes the parent's fields, then is marked STATUS_DELETE and
                // saved with no server request.
                data.setStatus(parentPhoto.getStatus());
                data.setPath(parentPhoto.getPath());
                data.setCover(parentPhoto.getCover());
            }
            data.setStatus(AlbumPhoto.STATUS_DELETE);
            AlbumPhotoManager.getInstance().save(data);
        }

        // With no server record, used_size is left unchanged and the view is told right away.
        // Otherwise the observer lowers used_size by totalSize once the server confirms.
        if (deleteIds.isEmpty()) {
            hideLoading();
            view.onPhotosDeleted();
        } else {
            addDisposable(model.deletePhotos(deleteIds).subscribeWith(new PhotoDeleteSpaceObserver(this, deletedPaths)));
        }
    }

    /**
     * Static accessor that PhotoDeleteSpaceObserver uses to read the presenter's running total.
     */
    public static long getTotalSize(PhotoPresenter presenter) {
        return presenter.totalSize;
    }
}
