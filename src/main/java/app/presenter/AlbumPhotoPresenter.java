/*
 * Loads album photos for an AllView from AlbumApi. loadAllPhotos zips a cached list with a remote
 * list into one list and delivers it on the main thread. loadPhotosByAlbum fetches one album's
 * remote photos through PhotoObserver. Both read the stored pwd_type to choose the request
 * arguments.
 */
package app.presenter;

import net.ellazo.AlbumApi;

import app.view.AllView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.bean.AlbumPhoto;

import album.camera.SharedPrefsHelper;

public class AlbumPhotoPresenter extends BasePresenter<AlbumApi, AllView> {

    @Override
    public AlbumApi createModel() {
        return new AlbumApi();
    }

    public void loadAllPhotos() {
        // Defaults to 1 when nothing is stored. Only type 2 switches the option prefix to "0_";
        // any other value leaves it empty.
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String opt = type == 2 ? "0_" : "";

        addDisposable(Flowable.zip(
                model.getCachedPhotos(type, "0"),
                model.getPhotos(opt, "0", "0"),
                // merges both lists, skipping null or empty ones
                (photos, albumPhotos) -> {
                    // Cached photos are added before remote ones, so cached [a] and remote [b, c]
                    // give [a, b, c].
                    List<AlbumPhoto> all = new ArrayList<>();
                    if (photos != null && photos.size() > 0) {
                        all.addAll(photos);
                    }
                    if (albumPhotos != null && albumPhotos.size() > 0) {
                        all.addAll(albumPhotos);
                    }
                    return all;
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photos -> {
                            view.showAllPhotos(photos);
                            hideLoading();
                        },
                        ex -> {
                            // An error from either source ends the whole zip. The view then gets
                            // code -1 with a fixed message instead of a partial list.
                            hideLoading();
                            view.onError(-1, "未知错误");
                        })
        );
    }

    public void loadPhotosByAlbum(String album) {
        int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        String opt = type == 2 ? "0_" : "";
        addDisposable(model.getPhotos(opt, "0", album)
                .subscribeWith(new PhotoObserver(this))
        );
    }
}
