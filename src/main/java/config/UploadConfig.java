/*
 * Static upload settings read by other code.
 */
package config;

/**
 * Upload settings. expireSeconds: how long an upload policy stays valid. The Upyun form API host
 * is the setting album.upyun.host, read at each use so that it can point at another server.
 */
public class UploadConfig {

    public static final String UPYUN_HOST = "https://v0.api.upyun.com/";

    /**
     * 1800 seconds is 30 minutes. The field is not final, so it can be changed at run time.
     */
    public static long expireSeconds = 1800;

    public static String upyunHost() {
        return System.getProperty("album.upyun.host", UPYUN_HOST);
    }
}
