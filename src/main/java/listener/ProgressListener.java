/*
 * bytesWritten is a running count, so bytesWritten divided by total gives the fraction done.
 */
package listener;

/**
 * Upload progress: bytes written so far out of the body's total.
 */
public interface ProgressListener {

    void onProgress(long bytesWritten, long total);
}
