/*
 * Callback for AlbumListPresenter.loadFolderInfo that forwards the returned Folder to the view. On
 * failure the view receives null, and no loading state is touched.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Folder;

import app.album.ResultSubscriber;

public class FolderFirstObserver extends ResultSubscriber<Folder> {

    public final AlbumListPresenter presenter;

    public FolderFirstObserver(AlbumListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Folder folder) {
        presenter.view.showFolderInfo(folder);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.view.showFolderInfo(null);
    }

}
