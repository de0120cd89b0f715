/*
 * Loads one page of cached photos for a PhotoListView, filtered by the given status and the stored
 * pwd_type. The query runs on the IO scheduler and results are delivered on the main thread.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.PhotoListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.solvoro.album.App;

import album.camera.SharedPrefsHelper;

public class PhotoListPresenter extends BasePresenter<AlbumApi, PhotoListView> {

    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }

    public void loadPhotos(int status) {
        showLoading();
        // pwd_type defaults to 1 when nothing is stored.
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        addDisposable(model
                .getCachedPhotosPage(type, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photos -> {
                            hideLoading();
                            view.showPhotos(photos);
                            hideLoading();
                        },
                        ex -> {
                            // Errors report code -1 with a fixed message rather than the
                            // underlying exception.
                            hideLoading();
                            view.onError(-1, "未知错误");
                        })
        );

    }
}
