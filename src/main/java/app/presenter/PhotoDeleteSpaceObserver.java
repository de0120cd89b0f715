/*
 * Completes a server photo deletion started by PhotoPresenter.deleteSelectedPhotos. On success it
 * lowers the stored used_size by the presenter's totalSize and notifies the view. It then starts
 * removal of the local cache files in deletedPaths and posts a SpaceChangeEvent. On failure it
 * only hides loading and shows the error message as a toast.
 */
package app.presenter;

import toast.ToastUtil;

import java.util.ArrayList;

import album.camera.SharedPrefsHelper;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.SpaceChangeEvent;
import me.solvoro.album.service.DeleteService;

import app.album.EventBus;
import app.album.ResultSubscriber;

public class PhotoDeleteSpaceObserver extends ResultSubscriber<Object> {

    public final PhotoPresenter presenter;
    public final ArrayList deletedPaths;

    public PhotoDeleteSpaceObserver(PhotoPresenter presenter, ArrayList deletedPaths) {
        this.presenter = presenter;
        this.deletedPaths = deletedPaths;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.hideLoading();
        // subtract the deleted size from the used size
        long size = SharedPrefsHelper.getLong(App.instance, "used_size", 0L);
        // totalSize is read when the callback runs, not when the request was made. Example: 5000
        // stored minus 1200 deleted writes 3800.
        size -= PhotoPresenter.getTotalSize(presenter);
        SharedPrefsHelper.putValue(App.instance, "used_size", size);
        presenter.view.onPhotosDeleted();
        // delete local files
        DeleteService.startDeleteCaches(App.instance, deletedPaths);
        EventBus.getDefault().post(new SpaceChangeEvent());
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        ToastUtil.show(App.instance, e.getMsg());
    }
}
