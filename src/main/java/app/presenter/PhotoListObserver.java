/*
 * Callback for PhotoPresenter.loadPhotosInAlbum. It hides loading in both cases, then appends the
 * returned photos to the view instead of replacing its list, or reports the API error code and
 * message.
 */
package app.presenter;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.ResultSubscriber;

public class PhotoListObserver extends ResultSubscriber<List<AlbumPhoto>> {

    public final PhotoPresenter presenter;

    public PhotoListObserver(PhotoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<AlbumPhoto> result) {
        presenter.hideLoading();
        presenter.view.appendPhotos(result);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
