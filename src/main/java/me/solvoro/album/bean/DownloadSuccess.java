/*
 * Event carrying the outcome of one download; the no-argument constructor leaves downloadTask
 * null, the failed form.
 */
package me.solvoro.album.bean;

/**
 * A download ended: downloadTask is the finished task, or null when it failed.
 */
public class DownloadSuccess {

    public DownloadTask downloadTask;

    public DownloadSuccess() {
    }

    public DownloadSuccess(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
}
