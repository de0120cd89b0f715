/*
 * Handles the result of moving a photo for a PhotoDetailPresenter. On success it records the
 * target album id on the photo, saves the photo through AlbumPhotoManager and tells the view. On
 * failure it forwards the error code and message.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.AlbumPhotoManager;
import app.album.ResultSubscriber;

public class AlbumPhotoSaveObserver extends ResultSubscriber<Object> {

    public final PhotoDetailPresenter presenter;
    public final AlbumPhoto photo;
    public final String albumId;

    public AlbumPhotoSaveObserver(PhotoDetailPresenter presenter, AlbumPhoto photo, String albumId) {
        this.presenter = presenter;
        this.photo = photo;
        this.albumId = albumId;
    }

    @Override
    public void onSuccess(Object o) {
        presenter.hideLoading();
        // The album id is set before saving so that the stored copy reflects the move.
        photo.setAlbum_id(albumId);
        AlbumPhotoManager.getInstance().save(photo);
        presenter.view.onPhotoMoved(photo);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
