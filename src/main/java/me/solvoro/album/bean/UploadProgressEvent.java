/*
 * Carries one upload task on the event bus, so that listeners can read its progress from the task
 * itself.
 */
package me.solvoro.album.bean;

import album.transfer.UploadTask;

/**
 * An upload moved on; the task holds its uploaded and total sizes.
 */
public class UploadProgressEvent {

    public final UploadTask task;

    public UploadProgressEvent(UploadTask task) {
        this.task = task;
    }
}
