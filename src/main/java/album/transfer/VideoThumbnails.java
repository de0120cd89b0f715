package album.transfer;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import me.solvoro.album.App;

public class VideoThumbnails {

    /**
     * Null when the system has no thumbnail for the video. The MINI_KIND thumbnail is encoded
     * fully in memory. PNG is lossless, so the quality value 80
     * has no effect.
     */
    public static InputStream getThumbnailStream(long videoId) {
        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                App.instance.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        if (thumbnail == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 80, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
