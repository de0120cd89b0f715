/*
 * Mutable holder for one gallery item's metadata, filled through setters and read through getters
 * or the public fields. mimeType has a setter but no getter, so readers go to the field directly.
 * Nothing checks consistency, such as a duration on an item whose video flag is false.
 */
package me.solvoro.album.bean;

/**
 * One image or video of the device gallery (a MediaStore row). create_at is in seconds.
 */
public class FileInfo {

    public int id;
    public String name;
    public String path;
    public String mimeType;
    public int width;
    public int height;
    public long size;
    /**
     * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis(); 5 becomes
     * 5000 ms.
     */
    public long create_at;
    public long duration;
    /**
     * A boolean here, unlike DownloadTask's int video flag, so moving a value between the two
     * needs an explicit conversion.
     */
    public boolean video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
