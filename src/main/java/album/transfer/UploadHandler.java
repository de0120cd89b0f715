/*
 * Runs upload commands from UploadService on the given looper, selected by msg.what. An explicit
 * batch of photo ids is looked up with the encrypting status and uploaded. A queued run reads the
 * mode from preferences, uploads that mode's photos and then runs the pending upload. A
 * pending-only message runs just the pending upload.
 */
package album.transfer;

import album.camera.SharedPrefsHelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.service.UploadService;

import app.album.AlbumPhotoManager;

public class UploadHandler extends Handler {

    public final UploadService service;

    public UploadHandler(UploadService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj carries the photo ids as long[], and arg1 is the mode. A null or empty array does
        // nothing.
        if (msg.what == UploadService.OPT_UPLOAD_IDS) {
            long[] ids = (long[]) msg.obj;
            int mode = msg.arg1;
            if (ids != null && ids.length > 0) {
                List<Long> transferIds = new ArrayList<>();
                for (long l : ids) {
                    transferIds.add(l);
                }
                // Passes the mode, STATUS_ENCRYPTING and the boxed ids to a single lookup, and
                // every returned photo is handed to uploadPhotosFor.
                List<AlbumPhoto> photos = AlbumPhotoManager.getInstance().listByStatusOrIds(mode, AlbumPhoto.STATUS_ENCRYPTING, transferIds);
                UploadService.uploadPhotosFor(service, photos);
            }
        } else if (msg.what == UploadService.OPT_UPLOAD_QUEUED) {
            // The mode comes from the "pwd_type" preference and defaults to 1 when it is unset.
            int mode = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
            List<AlbumPhoto> photos = AlbumPhotoManager.getInstance().listByMode(mode);
            if (null != photos && photos.size() > 0) {
                UploadService.uploadPhotosFor(service, photos);
            }
            // This runs even when the mode has no photos, so pending uploads still get started.
            UploadService.runPendingUpload(service);

        } else if (msg.what == UploadService.OPT_UPLOAD_PENDING) {
            UploadService.runPendingUpload(service);
        }
    }
}
