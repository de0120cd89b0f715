/*
 * Tells listeners which space has just had its pending photos registered, using the type number.
 */
package me.solvoro.album.bean;

/**
 * Pending photos registered in one batch; type 1 for the main space, 3 for the decoy space.
 */
public class UploadServerEvent {

    public final int type;

    public UploadServerEvent(int type) {
        this.type = type;
    }
}
