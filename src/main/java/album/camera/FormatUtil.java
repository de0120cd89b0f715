/*
 * Turns raw numbers into display text: seconds into clock time, counts into one-decimal figures
 * with a Chinese magnitude suffix, epoch seconds into a date string, and byte counts into
 * KB/MB/GB/TB. It also copies text to the system clipboard. Each static method stands alone and
 * keeps no state.
 */
package album.camera;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    /**
     * Input is whole seconds, and the hour field appears only from 3600 up, e.g. 3725 gives
     * 1:02:05 and 125 gives 02:05.
     */
    public static String formatDuration(int duration) {
        String time;
        if (duration / 3600 > 0) {
            int hours;
            int seconds;
            int minutes;
            hours = duration / 3600;
            minutes = (duration % 3600) / 60;
            seconds = duration % 60;
            time = String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            int minutes;
            int seconds;
            minutes = duration / 60;
            seconds = duration % 60;
            time = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
        return time;
    }

    public static String formatCount(int count) {
        String result;
        if (count < 1000) {
            result = count + "";
        } else if (count < 10000) {
            // Each band divides by its lower bound and rounds to one decimal, so 12345 shows as
            // 1.2 in the next band, while 9999 rounds up to 10.0 in this one.
            result = String.format(Locale.CHINA, "%.1f千", (count * 1.0f / 1000));
        } else if (count < 1000000) {
            result = String.format(Locale.CHINA, "%.1f万", (count * 1.0f / 10000));
        } else if (count < 10000000) {
            result = String.format(Locale.CHINA, "%.1f百万", (count * 1.0f / 1000000));
        } else if (count < 100000000) {
            result = String.format(Locale.CHINA, "%.1f千万", (count * 1.0f / 10000000));
        } else {
            result = String.format(Locale.CHINA, "%.1f亿", (count * 1.0f / 100000000));
        }
        return result;
    }

    public static String formatDate(long dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA);
        // dateTime is in seconds since the epoch and is scaled to the milliseconds Date expects;
        // the text uses the device's default time zone.
        Date dt = new Date(dateTime * 1000);

        return sdf.format(dt);
    }

    public static String formatSize(double fileLength) {
        double fileSize = fileLength / 1024;
        // Input is bytes, and anything under 1024 bytes returns 0K rather than a fraction.
        if (fileSize < 1) {
            return "0K";
        } else {
            fileSize /= 1024; //M
            if (fileSize < 1) {
                // Each unit rebuilds its value from fileLength through Double.toString and rounds
                // half-up to two places, e.g. 1536 bytes gives 1.50KB.
                return new BigDecimal(Double.toString(fileLength / 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            }
            fileSize /= 1024;
            if (fileSize < 1) {
                return new BigDecimal(Double.toString(fileLength / (1024 * 1024))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            }
            fileSize /= 1024;
            if (fileSize < 1) {

                return new BigDecimal(Double.toString(fileLength / (1024 * 1024 * 1024))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            }
            // The TB case instead scales the already divided fileSize.
            return new BigDecimal(fileSize).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String pContent, Context pContext) {
        // Before Honeycomb only the text-based clipboard exists; later versions set a plain-text
        // ClipData labelled content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(pContent);
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("content", pContent));
        }
    }
}
