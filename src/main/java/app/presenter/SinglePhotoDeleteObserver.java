/*
 * Completes PhotoDetailPresenter.deletePhoto once the server accepts the delete. It updates the
 * local record, lowers the stored used_size by the size the presenter counted, tells the view,
 * starts cache removal for the photo's path and posts a SpaceChangeEvent. Failure passes the code
 * and message to the view's onError.
 */
package app.presenter;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.SpaceChangeEvent;
import me.solvoro.album.service.DeleteService;

import app.album.AlbumPhotoManager;
import app.album.EventBus;
import app.album.ResultSubscriber;

import album.camera.SharedPrefsHelper;

public class SinglePhotoDeleteObserver extends ResultSubscriber<Object> {

    public final PhotoDetailPresenter presenter;
    public final AlbumPhoto albumPhoto;

    public SinglePhotoDeleteObserver(PhotoDetailPresenter presenter, AlbumPhoto albumPhoto) {
        this.presenter = presenter;
        this.albumPhoto = albumPhoto;
    }

    @Override
    public void onSuccess(Object o) {
        presenter.hideLoading();
        // For a child photo the server delete went to its parent record, so the child itself is
        // only marked deleted locally.
        if (albumPhoto.getPId() != null && albumPhoto.getPId() != 0) {
            albumPhoto.setStatus(AlbumPhoto.STATUS_DELETE);
            AlbumPhotoManager.getInstance().save(albumPhoto);
        }
        long usedSize = SharedPrefsHelper.getLong(App.instance,"used_size", 0L);
        SharedPrefsHelper.putValue(App.instance, "used_size", usedSize - PhotoDetailPresenter.getTotalSize(presenter));
        presenter.view.onPhotoDeleted(albumPhoto);
        DeleteService.startDeleteCache(App.instance, albumPhoto.getPath());
        // Posted last, after used_size has been written.
        EventBus.getDefault().post(new SpaceChangeEvent());
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
