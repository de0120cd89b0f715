/*
 * Event carrying only the failed photo's mode, copied at construction.
 */
package me.solvoro.album.bean;

public class UploadFailEvent {

    public final int mode;

    public UploadFailEvent(AlbumPhoto albumPhoto) {
        this.mode = albumPhoto.getMode();
    }
}
