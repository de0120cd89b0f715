package com.upyun.library.exception;

/**
 * Stand-in for the Upyun Android SDK's RespException (com.upyun:upyun-android-sdk, which no
 * registry serves): the server answered an upload with a non-2xx status, given with its body. A
 * checked exception and not an IOException, as UploadTask's multi-catch needs.
 */
public class RespException extends Exception {

    public RespException(int code, String message) {
        super(code + " " + message);
    }
}
