/*
 * Lists and creates folders for a FolderChooseView through AlbumApi. Both operations derive the
 * same prefix from the stored pwd_type: 2 gives "0_", anything else gives an empty prefix. Each
 * then subscribes an observer that hides loading and reports to the view.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.FolderChooseView;

import album.camera.SharedPrefsHelper;

import me.solvoro.album.App;
import me.solvoro.album.bean.Folder;

public class FolderPresenter extends BasePresenter<AlbumApi, FolderChooseView> {
    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }

    public void loadFolders(boolean loading, String parent) {
        if (loading) {
            showLoading();
        }
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String prefix = type == 2 ? "0_" : "";
        addDisposable(model.getFolders(prefix, parent).subscribeWith(new FolderListObserver(this)));
    }

    public void createFolder(String title) {
        // Loading is always shown here, unlike loadFolders; FolderCreateObserver hides it.
        showLoading();
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String prefix = type == 2 ? "0_" : "";
        Folder folder = new Folder();
        // The prefix travels as the folder's opt, which AlbumApi.createFolder also sends as a
        // separate argument.
        folder.setOpt(prefix);
        folder.setTitle(title);
        addDisposable(model.createFolder(folder).subscribeWith(new FolderCreateObserver(this)));
    }
}
