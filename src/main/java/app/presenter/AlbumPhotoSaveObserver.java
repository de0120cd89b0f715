package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.AlbumPhotoManager;
import app.album.ResultSubscriber;

public class AlbumPhotoSaveObserver extends ResultSubscriber<Object> {

    public final PhotoUploadPresenter photoUploadPresenter;
    public final AlbumPhoto photo;
    public final String albumId;

    public AlbumPhotoSaveObserver(PhotoUploadPresenter photoUploadPresenter, AlbumPhoto photo, String albumId) {
        this.photoUploadPresenter = photoUploadPresenter;
        this.photo = photo;
        this.albumId = albumId;
    }

    @Override
    public void onSuccess(Object o) {
        photoUploadPresenter.hideLoading();
        photo.setAlbum_id(albumId);
        AlbumPhotoManager.getInstance().save(photo);
        photoUploadPresenter.view.onPhotoUploaded(photo);
    }

    @Override
    public void onFailure(ApiException e) {
        photoUploadPresenter.hideLoading();
        photoUploadPresenter.view.onError(e.getCode(), e.getMsg());
    }
}
