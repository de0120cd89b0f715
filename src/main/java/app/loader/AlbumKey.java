/*
 * Serves as a Glide cache key for an image path. Equality and the hash code use the whole path,
 * while the disk cache digest is fed only the text after the last slash.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public class AlbumKey implements Key {
    public final String path;

    public AlbumKey(@NonNull String path) {
        // A null path is refused (checkNotNull throws); any other is stored as given.
        this.path = Preconditions.checkNotNull(path);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The bytes are encoded with Key.CHARSET; for /a/b/c.jpg the digest receives c.jpg.
        messageDigest.update(fileName().getBytes(CHARSET));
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

    private String fileName(){
        // A path with no slash is returned whole.
        int i = path.lastIndexOf("/");
        if (i != -1){
            return path.substring(i + 1);
        }

        return path;
    }
}
