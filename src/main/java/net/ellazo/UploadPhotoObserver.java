/*
 * Finishes a single-photo upload started by AlbumApi.uploadPhoto by writing the outcome into the
 * local photo record and posting it on the EventBus. Success copies the server's id, path and
 * cover and marks the photo STATUS_SERVER. Failure marks it STATUS_SERVER_FAIL, reports an
 * exception carrying the photo's JSON through CrashReport, and prints the stack trace.
 */
package net.ellazo;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.UploadFailEvent;
import me.solvoro.album.bean.UploadSuccessEvent;

import app.album.AlbumPhotoManager;
import app.album.EventBus;
import app.album.ResultSubscriber;

public class UploadPhotoObserver extends ResultSubscriber<List<AlbumPhoto>> {

    public final AlbumPhoto photo;
    public final AlbumApi api;

    public UploadPhotoObserver(AlbumApi api, AlbumPhoto photo) {
        this.api = api;
        this.photo = photo;
    }

    @Override
    public void onSuccess(List<AlbumPhoto> albumPhotos) {
        /*
         * if success, copy the first result into the photo and set its status
         */
        if (albumPhotos != null && albumPhotos.size() > 0) {
            photo.setId(albumPhotos.get(0).getId());
            photo.setPath(albumPhotos.get(0).getPath());
            photo.setCover(albumPhotos.get(0).getCover());
            photo.setStatus(AlbumPhoto.STATUS_SERVER);
            AlbumPhotoManager.getInstance().update(photo);
            EventBus.getDefault().post(new UploadSuccessEvent(photo));
        }
    }

    @Override
    public void onFailure(ApiException e) {
        // STATUS_SERVER_FAIL also stops PhotoPresenter.deleteSelectedPhotos from deleting entries
        // whose parent is this photo.
        photo.setStatus(AlbumPhoto.STATUS_SERVER_FAIL);
        AlbumPhotoManager.getInstance().update(photo);
        EventBus.getDefault().post(new UploadFailEvent(photo));
        CrashReport.postCatchedException(new Exception(JSON.toJSONString(photo), e));
        e.printStackTrace();
    }
}
