/*
 * Callback for folder creation from FolderPresenter: on either outcome it first clears the
 * presenter's loading state, then passes the created Folder, or the error code and message, to the
 * view.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Folder;

import app.album.ResultSubscriber;

public class FolderCreateObserver extends ResultSubscriber<Folder> {

    public final FolderPresenter presenter;

    public FolderCreateObserver(FolderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Folder result) {
        presenter.hideLoading();
        presenter.view.onFolderCreated(result);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
