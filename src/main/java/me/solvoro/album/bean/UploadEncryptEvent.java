/*
 * Event pairing an UploadTask with a done flag; subscribers check done to tell an encrypted-only
 * keep apart from a start or a failure.
 */
package me.solvoro.album.bean;

import album.transfer.UploadTask;

/**
 * A queued item's encryption started or failed (done false), or it was kept encrypted without
 * upload (done true).
 */
public class UploadEncryptEvent {

    public final UploadTask task;
    public final boolean done;

    public UploadEncryptEvent(UploadTask task, boolean done) {
        this.task = task;
        this.done = done;
    }
}
