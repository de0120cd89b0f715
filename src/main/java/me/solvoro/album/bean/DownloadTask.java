/*
 * Plain entity whose getter and setter pairs DownloadTaskDao uses to bind and read the eight
 * columns in order. id stays null until the first insert, when the DAO writes the row id back as
 * an int. video and status are stored in int columns that cannot hold NULL.
 */
package me.solvoro.album.bean;

/**
 * One export of a photo or video to the device gallery, row of table DOWNLOAD_TASK (mapped by
 * DownloadTaskDao). status: 1 queued, 2 running, 3 failed, 4 done. path is the stored file's URL,
 * cachePath a plain local copy, encryptPath the encrypted local copy, localPath the gallery file.
 */
public class DownloadTask {

    /**
     * Integer, not int, so null can stand for "no row yet" and let SQLite assign the id.
     */
    public Integer id;
    public String path;
    public String localPath;
    public String encryptPath;
    public String cachePath;
    /**
     * An int rather than a boolean, to match the VIDEO integer column.
     */
    public int video;
    public int status;
    /**
     * Stored as WRITE_BYTE; a long, so counts past 2147483647 bytes still fit.
     */
    public long writeByte;

    public DownloadTask() {
    }

    /**
     * The argument order is the column order, and DownloadTaskDao.readEntity calls it
     * positionally.
     */
    public DownloadTask(Integer id, String path, String localPath, String encryptPath, String cachePath,
                        int video, int status, long writeByte) {
        this.id = id;
        this.path = path;
        this.localPath = localPath;
        this.encryptPath = encryptPath;
        this.cachePath = cachePath;
        this.video = video;
        this.status = status;
        this.writeByte = writeByte;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getWriteByte() {
        return writeByte;
    }

    public void setWriteByte(long writeByte) {
        this.writeByte = writeByte;
    }
}
