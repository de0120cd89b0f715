package album.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device id that the server and LeanCloud know this device by. It comes from ANDROID_ID, so
 * it survives a reinstall; the saved copy tells whether this install has logged in before.
 */
public class DeviceInfo {

    private static final String KEY = "device_id";

    @SuppressLint("HardwareIds")
    public static String getEncodedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return HashUtils.md5(androidId + Build.MANUFACTURER + Build.MODEL);
    }

    public static boolean isFreshInstall(Context context) {
        return SharedPrefsHelper.getString(context, KEY, "").isEmpty();
    }

    public static void saveDeviceId(Context context) {
        SharedPrefsHelper.putValue(context, KEY, getEncodedDeviceId(context));
    }
}
