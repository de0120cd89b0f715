/*
 * Announces one photo that the server has registered. The constructor copies the photo's mode and
 * album id into fields, so listeners can filter on them without going back to the photo.
 */
package me.solvoro.album.bean;

/**
 * A photo registered on the server, with its space and album.
 */
public class UploadSuccessEvent {

    public final AlbumPhoto albumPhoto;
    public final int mode;
    public final String albumId;

    public UploadSuccessEvent(AlbumPhoto albumPhoto) {
        this.albumPhoto = albumPhoto;
        this.mode = albumPhoto.getMode();
        this.albumId = albumPhoto.getAlbum_id();
    }
}
