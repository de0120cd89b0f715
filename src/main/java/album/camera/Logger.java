package album.camera;

import android.util.Log;

public class Logger {

    public static final String TAG = "album";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
