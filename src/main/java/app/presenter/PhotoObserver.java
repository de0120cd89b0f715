/*
 * Passes one album's photos from AlbumPhotoPresenter.loadPhotosByAlbum to the view, or the error
 * code and message on failure. It does not touch the loading indicator, which matches that method,
 * since it never shows loading.
 */
package app.presenter;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.ResultSubscriber;

public class PhotoObserver extends ResultSubscriber<List<AlbumPhoto>> {

    public final AlbumPhotoPresenter presenter;

    public PhotoObserver(AlbumPhotoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<AlbumPhoto> photos) {
        presenter.view.showAlbumPhotos(photos);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
