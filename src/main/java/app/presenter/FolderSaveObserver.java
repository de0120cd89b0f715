/*
 * Callback for a folder save from MainFolderPresenter: it hides the presenter's loading state,
 * then tells the view about the saved Folder, or the API error code and message.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Folder;

import app.album.ResultSubscriber;

public class FolderSaveObserver extends ResultSubscriber<Folder> {

    public final MainFolderPresenter presenter;

    public FolderSaveObserver(MainFolderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Folder folder) {
        presenter.hideLoading();
        presenter.view.onFolderSaved(folder);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
