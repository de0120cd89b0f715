/*
 * Generic envelope filled by deserialization; T is each call's payload type.
 */
package me.solvoro.album.bean;

/**
 * The server's reply envelope: code 0 is success, any other code comes with msg.
 */
public class Result<T> {

    public int code;

    public String msg;

    public T data;
}
