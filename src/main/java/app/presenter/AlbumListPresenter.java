/*
 * Loads photos, videos, album lists and folder info from a LocalAlbumApi model and passes the
 * results to an AlbumView. Each load subscribes to a model query and registers the subscription
 * through addDisposable. The matching progress indicator is cleared on both success and error, so
 * a failure never leaves the view loading. Errors are not reported to the view.
 */
package app.presenter;

import net.ellazo.LocalAlbumApi;

import app.view.AlbumView;

import album.camera.SharedPrefsHelper;

import android.content.Context;

import me.solvoro.album.App;

public class AlbumListPresenter extends BasePresenter<LocalAlbumApi, AlbumView> {


    @Override
    public LocalAlbumApi createModel() {
        return new LocalAlbumApi();
    }

    public void loadPhotos(boolean show, Context context, int offset, int limit) {
        if (show) {
            showLoading();
        }
        // Loading is hidden before the list is shown, and the error branch only hides it, so a
        // failed page shows nothing new.
        addDisposable(model.queryPhotos(context, offset, limit).subscribe(list -> {
            hideLoading();
            view.showAlbums(list);
        }, throwable -> hideLoading()));
    }

    public void loadAllAlbums(Context context) {
        // Uses the scanning indicator instead of the shared loading state, and hides it on both
        // outcomes.
        view.showScanning();
        addDisposable(model.queryAllAlbums(context).subscribe(data -> {
            view.hideScanning();
            view.showAlbums(data);
        }, throwable -> view.hideScanning()));
    }

    /**
     * Works like loadPhotos but queries videos.
     */
    public void loadVideos(boolean show, Context context, int offset, int limit) {
        if (show) {
            showLoading();
        }
        addDisposable(model.queryVideos(context, offset, limit).subscribe(list -> {
            hideLoading();
            view.showAlbums(list);
        }, throwable -> hideLoading()));
    }

    public void loadFolderInfo() {
        // A stored pwd_type of 2 selects the "0_" prefix; the default 1 or any other value gives
        // an empty prefix.
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String prefix = type == 2? "0_" : "";
        addDisposable(model.queryFolderInfo(prefix).subscribeWith(new FolderFirstObserver(this)));
    }
}
