package com.upyun.library.exception;

/**
 * Stand-in for the Upyun Android SDK's RespException (com.upyun:upyun-android-sdk, which no
 * registry serves): the server answered an upload with a non-2xx status. A checked exception and
 * not an IOException, as UploadTask's multi-catch needs.
 */
public class RespException extends Exception {

    private final int code;

    public RespException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
