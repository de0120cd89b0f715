package app.loader;

import e.F_2;

import java.security.MessageDigest;

import vb.m_2;

public class AlbumKey implements Ya.c_2 {
    public final String path;

    public AlbumKey(@F_2 String path) {
        // The stored path is whatever m_2.a returns for the given path.
        this.path = m_2.a(path);
    }

    @Override
    public void a(@F_2 MessageDigest messageDigest) {
        messageDigest.update(fileName().getBytes(b));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AlbumKey) {
            AlbumKey other = (AlbumKey) o;
            return path.equals(other.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "AlbumKey{" +
                "str=" + path +
                '}';
    }

    /**
     * Returns the text after the last slash, or the whole path if there is none, e.g. "a/b/c.jpg"
     * gives "c.jpg".
     */
    private String fileName(){
        int i = path.lastIndexOf("/");
        if (i != -1){
            return path.substring(i + 1);
        }

        return path;
    }
}
