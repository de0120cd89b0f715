/*
 * Holds one static, process-wide timeout in seconds, which stays zero until assigned.
 */
package session;

/**
 * Settings of the API session. App sets timeoutSeconds at start; ApiClient reads it for its
 * connect, read and write timeouts.
 */
public class SessionConfig {

    public static long timeoutSeconds;
}
