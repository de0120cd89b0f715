/*
 * Queries StatFs on the data directory on every call, so each figure is fresh and nothing is kept
 * between calls.
 */
package util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the device's data partition, where the encrypted copies are written.
 */
public class StorageUtil {

    /**
     * Bytes available to the app.
     */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}
