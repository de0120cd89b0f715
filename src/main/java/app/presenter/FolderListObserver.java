/*
 * Callback for FolderPresenter.loadFolders: it clears loading on both outcomes, then either shows
 * the folder list on the view or reports the API error code and message.
 */
package app.presenter;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Folder;

import app.album.ResultSubscriber;

public class FolderListObserver extends ResultSubscriber<List<Folder>> {

    public final FolderPresenter presenter;

    public FolderListObserver(FolderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Folder> result) {
        presenter.hideLoading();
        presenter.view.showFolders(result);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
