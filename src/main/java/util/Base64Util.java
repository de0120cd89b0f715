/*
 * Encodes bytes as Base64 text with the platform encoder; only NO_WRAP is set, so padding is kept.
 */
package util;

import android.util.Base64;

/**
 * Standard Base64 on one line (no line breaks: the value goes into a header).
 */
public class Base64Util {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
