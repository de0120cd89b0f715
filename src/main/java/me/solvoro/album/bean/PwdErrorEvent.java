/*
 * Event carrying the rejected password string itself to its subscribers.
 */
package me.solvoro.album.bean;

/**
 * A wrong password was typed on the lock screen.
 */
public class PwdErrorEvent {

    public final String password;

    public PwdErrorEvent(String password) {
        this.password = password;
    }
}
