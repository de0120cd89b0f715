/*
 * Finishes a batch upload from AlbumApi.syncPhotos. When the server returns a non-empty list, the
 * uploaded local records are removed from AlbumPhotoManager and an UploadServerEvent is posted.
 * Failures are only printed.
 */
package net.ellazo;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.UploadServerEvent;

import app.album.AlbumPhotoManager;
import app.album.EventBus;
import app.album.ResultSubscriber;

public class UploadServerObserver extends ResultSubscriber<List<AlbumPhoto>> {

    public final AlbumApi api;
    public final String prefix;
    public final List photos;

    public UploadServerObserver(AlbumApi api, String prefix, List photos) {
        this.api = api;
        this.prefix = prefix;
        this.photos = photos;
    }

    @Override
    public void onSuccess(List<AlbumPhoto> list) {
        if (list != null && list.size() > 0) {
            // An empty prefix gives event type 1 and any other prefix type 3. The records deleted
            // are the ones sent, not the ones returned.
            int type = "".equals(prefix) ? 1 : 3;
            AlbumPhotoManager.getInstance().deletePhotos(photos);
            EventBus.getDefault().post(new UploadServerEvent(type));
        }
    }

    @Override
    public void onFailure(ApiException e) {
        e.printStackTrace();
    }
}
