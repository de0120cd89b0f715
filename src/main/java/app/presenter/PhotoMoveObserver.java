/*
 * Result handler for a PhotoPresenter move request, where both outcomes end the loading state
 * first.
 */
package app.presenter;

import toast.ToastUtil;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;

import app.album.ResultSubscriber;

/**
 * Success calls onPhotosMoved, and failure only shows the message as a toast.
 */
public class PhotoMoveObserver extends ResultSubscriber<Object> {

    public final PhotoPresenter presenter;

    public PhotoMoveObserver(PhotoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.hideLoading();
        presenter.view.onPhotosMoved();
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        // Failure skips view.onError and shows the message directly, using the application
        // context.
        ToastUtil.show(App.instance, e.getMsg());
    }
}
