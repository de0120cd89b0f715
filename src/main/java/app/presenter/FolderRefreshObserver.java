/*
 * Callback for FolderListPresenter.loadFolderList. In both cases it hides loading first. It then
 * either shows the folders on the FolderListView or passes the API error code and message to
 * onError.
 */
package app.presenter;

import app.view.FolderListView;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Folder;

import app.album.ResultSubscriber;

public class FolderRefreshObserver extends ResultSubscriber<List<Folder>> {

    public final FolderListPresenter presenter;

    public FolderRefreshObserver(FolderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Folder> folderList) {
        presenter.hideLoading();
        presenter.view.showFolders(folderList);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
