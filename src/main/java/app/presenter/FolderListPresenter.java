/*
 * Fetches the child folders of a parent for a FolderListView, optionally showing loading first.
 * FolderRefreshObserver hides loading again and delivers the list or the error.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.FolderListView;

import album.camera.SharedPrefsHelper;

import me.solvoro.album.App;

public class FolderListPresenter extends BasePresenter<AlbumApi, FolderListView> {
    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }

    public void loadFolderList(boolean show, String parent) {
        if (show)
            showLoading();
        // pwd_type 2 selects the "0_" prefix; any other value leaves it empty.
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String opt = type == 2 ?  "0_" : "";
        addDisposable(model.getFolders(opt, parent).subscribeWith(new FolderRefreshObserver(this)));
    }
}
