/*
 * Empty marker event; posting it carries nothing beyond its class.
 */
package me.solvoro.album.bean;

public class ModeChangeEvent {
}
