/*
 * Unchecked, so it can pass through callbacks without throws clauses; its message reads "code:
 * msg", e.g. "-2: offline" for NETWORK.
 */
package me.solvoro.album.api;

/**
 * A failed server call: the server's code and message, or one of the client's own codes below.
 */
public class ApiException extends RuntimeException {

    public static final int UNKNOWN = -1;
    public static final int NETWORK = -2;
    public static final int PARSE = -3;

    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
    }

    public ApiException(int code, String msg, Throwable cause) {
        this(code, msg);
        // Works because this(code, msg) left the cause unset; a second initCause call would throw
        // IllegalStateException.
        initCause(cause);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
