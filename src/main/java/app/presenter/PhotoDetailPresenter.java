/*
 * Presenter for one photo's detail screen that moves or deletes it. A photo with a pId stands for
 * a parent record kept in AlbumPhotoManager. The server is called only when that parent is already
 * on the server with an id. Otherwise the change is saved locally and the view is told at once.
 * Server replies go to AlbumPhotoSaveObserver or SinglePhotoDeleteObserver.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.PhotoDetailView;

import toast.ToastUtil;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.solvoro.album.App;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.AlbumPhotoManager;

/**
 * totalSize is the size freed by the current deletePhoto; SinglePhotoDeleteObserver subtracts it from
 * used_size.
 */
public class PhotoDetailPresenter extends BasePresenter<AlbumApi, PhotoDetailView> {

    /**
     * Written only by deletePhoto and read through getTotalSize when the delete reply arrives, so
     * it holds the size counted by the latest call.
     */
    public long totalSize = 0;

    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }

    /**
     * move photo to another album
     */
    public void movePhoto(String parent, AlbumPhoto photo) {
        // Moves the photo to album parent. A photo with no pId moves by
        // its own id. Otherwise the parent record's id is used, but only once the parent has
        // status 6 and a non-empty id.
        showLoading();
        List<String> ids = new ArrayList<>();
        // A null pId and a pId of 0 both mean the photo has no parent record.
        if (photo.getPId() == null || photo.getPId() == 0) {
            ids.add(photo.getId());
        } else {
            AlbumPhoto parentPhoto = AlbumPhotoManager.getInstance().getPhoto(photo.getPId());
            if (parentPhoto != null && parentPhoto.getStatus() == AlbumPhoto.STATUS_SERVER && !TextUtils.isEmpty(parentPhoto.getId())) {
                ids.add(parentPhoto.getId());
            } else {
                // When the parent is not ready, its fields are copied and the photo is saved
                // locally under the new album, with no server call.
                if (parentPhoto != null) {
                    photo.setId(parentPhoto.getId());
                    photo.setStatus(parentPhoto.getStatus());
                    photo.setPath(parentPhoto.getPath());
                    photo.setCover(parentPhoto.getCover());
                }
                // A missing parent also takes this path, in which case only album_id changes
                // before the save.
                photo.setAlbum_id(parent);
                AlbumPhotoManager.getInstance().save(photo);
            }
        }

        // Nothing needs to be sent to the server, so the move is reported as done at once.
        if (ids.isEmpty()) {
            hideLoading();
            view.onPhotoMoved(photo);
        } else {
            // 从原专辑移动
            addDisposable(model.movePhotos(photo.getAlbum_id(), parent, ids).subscribeWith(new AlbumPhotoSaveObserver(this, photo, parent)));
        }
    }

    /**
     * remove remote photo
     */
    public void deletePhoto(AlbumPhoto photo) {
        // Builds at most one delete item. A parent in status 2 or 5 blocks deletion and shows a
        // toast.
        showLoading();
        // Reset on every call so that a size from an earlier delete is not subtracted again.
        totalSize = 0;
        List<Map<String, Object>> params = new ArrayList<>();
        if (photo.getPId() == null || photo.getPId() == 0) {
            Map<String, Object> item = new ArrayMap<>();
            item.put("id", photo.getId());
            item.put("album_id", photo.getAlbum_id());
            // The size is counted here, before the server replies.
            totalSize += photo.getSize();
            params.add(item);
        } else {
            AlbumPhoto parentPhoto = AlbumPhotoManager.getInstance().getPhoto(photo.getPId());
            if (parentPhoto != null && parentPhoto.getStatus() == AlbumPhoto.STATUS_SERVER && !TextUtils.isEmpty(parentPhoto.getId())) {
                Map<String, Object> item = new ArrayMap<>();
                item.put("id", parentPhoto.getId());
                // The id is the parent's, while the album is still the child photo's own album_id.
                item.put("album_id", photo.getAlbum_id());
                // The parent's size is counted because the request targets the parent record's id.
                totalSize += parentPhoto.getSize();
                params.add(item);
            } else if (parentPhoto != null && (parentPhoto.getStatus() == AlbumPhoto.STATUS_LOADING || parentPhoto.getStatus() == AlbumPhoto.STATUS_COMPLETE)) {
                hideLoading();
                // 正在上传，不能删除
                ToastUtil.show(App.instance, "文件正在上传，无法删除");
                return;
            } else {
                if (parentPhoto != null) {
                    // Unlike movePhoto, the id is not copied here, only status, path and cover.
                    photo.setStatus(parentPhoto.getStatus());
                    photo.setPath(parentPhoto.getPath());
                    photo.setCover(parentPhoto.getCover());
                }
                // A photo that is not uploaded is marked with status 7 locally instead of being
                // deleted on the server.
                photo.setStatus(AlbumPhoto.STATUS_DELETE);
                AlbumPhotoManager.getInstance().save(photo);
            }
        }

        // Empty params means the local-delete branch ran. The view is told immediately, and
        // used_size is left unchanged because no observer runs.
        if (params.isEmpty()) {
            hideLoading();
            view.onPhotoDeleted(photo);
        } else {
            // Example: a photo with no pId and size 2048 sends one item and leaves totalSize at
            // 2048. If used_size is 10000, SinglePhotoDeleteObserver writes 7952.
            addDisposable(model.deletePhotos(params).subscribeWith(new SinglePhotoDeleteObserver(this, photo)));
        }

    }

    /**
     * Static accessor that returns the size of the current delete.
     */
    public static long getTotalSize(PhotoDetailPresenter presenter) {
        return presenter.totalSize;
    }
}
