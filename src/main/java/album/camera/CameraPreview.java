package album.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Takes one picture with the front camera (the first camera when there is none) without showing
 * a preview, and hands the JPEG bytes to the callback.
 */
public class CameraPreview {

    public interface PhotoCallback {
        void onPhotoTaken(byte[] data);
    }

    @SuppressWarnings("deprecation")
    public static void takePicture(PhotoCallback callback) {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
            }
        }
        Camera camera = null;
        try {
            camera = Camera.open(id);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            final Camera opened = camera;
            camera.takePicture(null, null, (data, c) -> {
                opened.release();
                callback.onPhotoTaken(data);
            });
        } catch (Exception e) {
            Logger.logTagged("camera", "take picture failed " + e);
            if (camera != null) {
                camera.release();
            }
        }
    }
}
