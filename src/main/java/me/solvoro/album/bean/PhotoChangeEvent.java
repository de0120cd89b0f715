/*
 * Empty marker event; subscribers learn only that it was posted.
 */
package me.solvoro.album.bean;

public class PhotoChangeEvent {
}
