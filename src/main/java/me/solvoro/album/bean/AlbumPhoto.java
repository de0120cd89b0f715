/*
 * Holds one album item, a photo or a video, as AlbumPhotoDao stores it row by row. The fields
 * cover server and album ids, upload status, size and dimensions, local and encrypted file paths,
 * and the storage key. Most members are plain fields with getters and setters. getKey and
 * getCover, however, create and store a storage key and, for videos, a cover path when these are
 * missing, so the first read changes the object. The DAO calls getCover and then getKey while it
 * binds a row, so those generated values are written with it.
 */
package me.solvoro.album.bean;

import album.camera.FileNames;

public class AlbumPhoto {

    // 该文件已经上传到服务器但是还不能显示
    public static final int STATUS_NOT_SHOW = 9 ;

    // 上传状态 上传成功后状态在服务器
    public static final int STATUS_SERVER = 6 ;

    // 上传失败
    public static final int STATUS_SERVER_FAIL = 10 ;

    // 加密中
    public static final int STATUS_ENCRYPTING = 8 ;

    // 删除状态 -》表示已经删除，即将删除
    public static final int STATUS_DELETE = 7 ;

    // 完成后的状态
    public static final int STATUS_COMPLETE = 5 ;

    // 失败后的状态
    public static final int STATUS_FAILED = 4 ;
    // 暂停后的状态
    public static final int STATUS_PAUSE = 3 ;

    // 上传中的状态
    public static final int STATUS_LOADING = 2 ;

    // 等待上传的状态
    public static final int STATUS_WAITTING = 1 ;

    /**
     * Local database row key, mapped to the _id column; it is null on a new object until
     * AlbumPhotoDao.updateKeyAfterInsert stores the row id.
     */
    public Long pId ;

    // 唯一的ID -> 存储在服务器
    public String id ;

    // 每个相册唯一的ID
    public String album_id;

    // 文件名称
    public String name ;

    public String path ;

    // 主要为视频封面图片
    public String cover;

    // 视频时长
    public long duration;

    // 文件大小
    public long size;

    public int width;

    public int height;

    public long create_at ;

    // 关联服务器 ID
    public String uId ;

    // 状态
    public int status ;

    // 该文件在手机中的唯一ID
    public long localId ;

    // 本地文件地址
    public String localPath ;

    // 加密后文件地址
    public String encryptPath;

    // 加密后的缩略图地址
    public String encryptThumb;

    // 上传到服务器存储的key
    public String key;

    public int mode;

    /**
     * getKey and getCover treat the value 1 as a video; any other value takes the non-video path.
     */
    public int video;

    public int deleteLocal ;

    public int upload;

    public String getAlbum_id() {
        return album_id;
    }

    public String getCover() {
        // A cover is generated only when cover and key are both null and video is 1. Cover and key
        // then share one new name N: with uId u1 the cover is /u1/N.jpg and the key is /u1/N.
        // followed by the extension of name. A null uId is written as the text null.
        if (cover == null && key == null && this.video == 1){
            String filename = FileNames.generateUniqueName();
            this.cover = "/" + this.uId + "/" + filename + ".jpg";
            this.key = "/" + this.uId + "/"+ filename +"." + FileNames.getFileExtension(this.name);
        }
        return cover;
    }

    public long getCreate_at() {
        return create_at;
    }

    public int getDeleteLocal() {
        return deleteLocal;
    }

    public long getDuration() {
        return duration;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public String getEncryptThumb() {
        return encryptThumb;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        // When key is missing, a video gets one fresh name for both key and cover, which replaces
        // any cover already set. Any other item gets a key built by buildUniqueFileName(name)
        // under the uId folder and keeps its cover.
        if (key == null){
            if (video == 1){
                String filename = FileNames.generateUniqueName();
                this.cover = "/" + this.uId + "/" + filename + ".jpg";
                this.key = "/" + this.uId + "/"+ filename +"." + FileNames.getFileExtension(this.name);
            }else{
                this.key = "/" + uId + "/"+ FileNames.buildUniqueFileName(this.name);
            }
        }
        return key;
    }

    public long getLocalId() {
        return localId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public Long getPId() {
        return pId;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getUId() {
        return uId;
    }

    public int getUpload() {
        return upload;
    }

    public int getVideo() {
        return video;
    }

    public int getWidth() {
        return width;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setDeleteLocal(int deleteLocal) {
        this.deleteLocal = deleteLocal;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public void setEncryptThumb(String encryptThumb) {
        this.encryptThumb = encryptThumb;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPId(Long pId) {
        this.pId = pId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Parameters follow the DAO column order 0 to 21, which readEntity relies on when it builds an
     * object from a cursor.
     */
    public AlbumPhoto(Long pId, String id, String album_id, String name, String path,
            String cover, long duration, long size, int width, int height, long create_at, String uId,
            int status, long localId, String localPath, String encryptPath, String encryptThumb,
            String key, int mode, int video, int deleteLocal, int upload) {
        this.pId = pId;
        this.id = id;
        this.album_id = album_id;
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.create_at = create_at;
        this.uId = uId;
        this.status = status;
        this.localId = localId;
        this.localPath = localPath;
        this.encryptPath = encryptPath;
        this.encryptThumb = encryptThumb;
        this.key = key;
        this.mode = mode;
        this.video = video;
        this.deleteLocal = deleteLocal;
        this.upload = upload;
    }

    /**
     * Leaves pId and all strings null and all numbers zero, so AlbumPhotoDao.hasKey reports no
     * key.
     */
    public AlbumPhoto() {
    }

}
