/*
 * Field-less marker event; subscribers react to its type alone, and no data travels with it.
 */
package me.solvoro.album.bean;

public class LoginSuccessEvent {
}
