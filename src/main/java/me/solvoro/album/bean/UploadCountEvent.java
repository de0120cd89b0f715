/*
 * Event naming only the space whose upload queue changed, by its mode number.
 */
package me.solvoro.album.bean;

/**
 * The upload queue of a space changed.
 */
public class UploadCountEvent {

    public final int mode;

    public UploadCountEvent(int mode) {
        this.mode = mode;
    }
}
