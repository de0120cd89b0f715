/*
 * Presenter for the main folder screen that loads the user and creates folders through AlbumApi,
 * adding each subscription with addDisposable.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.FolderView;

import me.solvoro.album.App;
import me.solvoro.album.bean.Folder;

import album.camera.SharedPrefsHelper;

public class MainFolderPresenter extends BasePresenter<AlbumApi, FolderView> {

    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }

    public void loadUser(boolean showLoading) {
        // Showing the loading dialog is optional here, but UserLoadObserver hides it on both
        // success and failure.
        if (showLoading) {
            showLoading();
        }

        addDisposable(model.fetchUserRaw()
                .subscribeWith(new UserLoadObserver(this))
        );
    }

    public void addFolder(String title) {
        showLoading();
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        // pwd_type defaults to 1. Only the value 2 gives the folder the opt prefix "0_", and any
        // other value leaves opt empty.
        String opt = type == 2 ? "0_" : "";
        Folder folder = new Folder();
        folder.setOpt(opt);
        folder.setTitle(title);
        addDisposable(
                model.createFolder(folder)
                        .subscribeWith(new FolderSaveObserver(this)));
    }
}
