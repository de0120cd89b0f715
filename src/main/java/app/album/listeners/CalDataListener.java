/*
 * Hands the bytes of a photo taken by CameraPreview to CalActivity.processImage for the activity
 * given at construction, and drops a null frame without calling it.
 */
package app.album.listeners;

import album.camera.CameraPreview;

import me.solvoro.album.mvp.activity.CalActivity;

/**
 * <p>
 * 相机拍照
 */
public class CalDataListener implements CameraPreview.PhotoCallback {

    public final CalActivity activity;

    public CalDataListener(CalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTaken(byte[] data) {
        if (data == null) {
            return;
        }
        CalActivity.processImage(activity, data);
    }
}
