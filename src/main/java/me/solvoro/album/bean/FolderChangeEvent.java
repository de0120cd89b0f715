/*
 * Event wrapping the album that changed; its reference is fixed at construction.
 */
package me.solvoro.album.bean;

public class FolderChangeEvent {

    public final Folder folder;

    public FolderChangeEvent(Folder folder) {
        this.folder = folder;
    }
}
