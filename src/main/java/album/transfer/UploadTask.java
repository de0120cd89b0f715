/*
 * Encrypts one queued photo or video from the device into app storage and uploads the encrypted
 * data with a signed policy, moving the stored AlbumPhoto through encrypting, loading, waiting,
 * complete or failed states and posting events for the UI. run() picks the path: files already
 * encrypted go straight to upload; otherwise the photo, or a video's thumbnail and then the video,
 * is encrypted, originals are optionally removed, and the upload follows. A video's thumbnail is
 * sent first under its cover key and the video under its own key, reusing one policy map whose
 * save-key is swapped and re-signed between sends.
 */
package album.transfer;

import album.camera.AesCrypto;
import album.camera.Logger;
import album.camera.SharedPrefsHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import app.album.AlbumPhotoManager;
import app.album.EventBus;

import com.upyun.library.exception.RespException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.solvoro.album.App;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.UploadEncryptEvent;
import me.solvoro.album.bean.UploadProgressEvent;

import net.ellazo.AlbumApi;

import org.json.JSONException;
import org.json.JSONObject;

import collection.ParamMap;

import config.UploadConfig;

import listener.ProgressListener;

import util.Base64Util;
import util.SignatureUtil;

public class UploadTask implements Runnable {
    /**
     * Upload policy shared by every send of this task; sign() reads its date, so the policy and
     * the signature carry the same timestamp.
     */
    public Map<String, Object> policy;
    public String bucket;
    public String operator;
    public String secret;
    public AlbumPhoto photo;

    /**
     * Set by the progress callback; totalSize starts as the stored photo size and then takes
     * whatever the request body reports.
     */
    public long totalSize;
    public long uploadedSize;

    public UploadTask(AlbumPhoto photo, String bucket, String operator, String secret) {
        this.photo = photo;
        this.bucket = bucket;
        this.operator = operator;
        this.secret = secret;

        policy = new ParamMap<>();
        policy.put("bucket", bucket);
        policy.put("save-key", photo.getKey());
        policy.put("date", getGmtDate());
        // Expiration is in epoch seconds: with expireSeconds at 3600, a task built at second 1000
        // expires at 4600.
        policy.put("expiration", System.currentTimeMillis() / 1000 + UploadConfig.expireSeconds);
        totalSize = photo.getSize();
        // Called on the uploading thread for each chunk written; it records the counts and posts
        // an UploadProgressEvent carrying this task.
        progressListener = (long uploadedSize,long totalSize) -> {
            UploadTask.this.uploadedSize = uploadedSize;
            UploadTask.this.totalSize = totalSize;
            EventBus.getDefault().post(new UploadProgressEvent(UploadTask.this));
        };

    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Volatile so a cancel set from another thread is seen by run(); it is checked only once, at
     * the start.
     */
    public volatile boolean cancelled = false;

    public long getUploadedSize() {
        return uploadedSize;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getGmtDate() {
        // The US locale keeps day and month names in English whatever the device language, and a
        // new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(new Date());
    }

    @Override
    public void run() {
        // A task cancelled before it starts hides the photo and saves it, with no encryption or
        // upload.
        if (cancelled) {
            photo.setStatus(AlbumPhoto.STATUS_NOT_SHOW);
            AlbumPhotoManager.getInstance().save(photo);
            return;
        }

        // Reloads the stored record so changes made since queuing apply; a photo marked deleted
        // ends the task with no status change, and a missing record keeps the copy passed in.
        AlbumPhoto latestPhoto = AlbumPhotoManager.getInstance().getPhoto(photo.getPId());
        if (latestPhoto != null) {
            if (latestPhoto.getStatus() == AlbumPhoto.STATUS_DELETE) return;
            else this.photo = latestPhoto;
        }


        // An encrypted file left from an earlier try means encryption is skipped and the upload
        // runs at once.
        if (photo.getEncryptPath() != null && new File(photo.getEncryptPath()).exists()) {//已经加密好了
            if (photo.getVideo() == 1) {
                uploadVideo();
            } else {
                uploadPhoto();
            }
        } else {//还没加密好

            // ENCRYPTING is only set in memory and announced here; it is saved later together with
            // LOADING or FAILED.
            photo.setStatus(AlbumPhoto.STATUS_ENCRYPTING);
            EventBus.getDefault().post(new UploadEncryptEvent(UploadTask.this, false));
            if (photo.getVideo() == 0) {//照片
                if (encryptPhoto(photo)) {
                    //加密成功，把原文件删除
                    photo.setStatus(AlbumPhoto.STATUS_LOADING);
                    AlbumPhotoManager.getInstance().save(photo);
                    //删除原文件
                    try {
                        // With deleteLocal set, a plain file path is deleted from disk and the
                        // MediaStore row for the local id is removed; any exception is swallowed,
                        // so a failed cleanup still lets the upload go on.
                        if (photo.getDeleteLocal() == 1) {
                            if (!photo.getLocalPath().startsWith("content"))
                                new File(photo.getLocalPath()).delete();
                            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getLocalId() + "");
                            App.instance.getContentResolver().delete(uri, null, null);
                        }
                    } catch (Exception e) {

                    }
                    uploadPhoto();
                } else {//加密失败
                    photo.setStatus(AlbumPhoto.STATUS_FAILED);
                    AlbumPhotoManager.getInstance().update(photo);
                    EventBus.getDefault().post(new UploadEncryptEvent(UploadTask.this, false));
                }
            } else {//视频
                //生成视频缩略图并加密视频。然后删除原数据
                if (makeVideoThumbnail(photo)) {
                    // Thumbnail and video are both encrypted by now; the state is saved before the
                    // original is copied or deleted.
                    photo.setStatus(AlbumPhoto.STATUS_LOADING);
                    AlbumPhotoManager.getInstance().save(photo);
                    // The original video is copied to key plus .album before the deletion below
                    // can remove it.
                    copyToCache(photo);
                    //删除原文件
                    try {
                        if (photo.getDeleteLocal() == 1) {
                            if (!photo.getLocalPath().startsWith("content"))
                                new File(photo.getLocalPath()).delete();
                            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photo.getLocalId() + "");
                            App.instance.getContentResolver().delete(uri, null, null);
                        }
                    } catch (Exception e) {

                    }
                    uploadVideo();
                } else {//加密失败
                    photo.setStatus(AlbumPhoto.STATUS_FAILED);
                    AlbumPhotoManager.getInstance().update(photo);
                    EventBus.getDefault().post(new UploadEncryptEvent(UploadTask.this, false));
                }
            }
        }

    }

    /**
     * Encrypts a MINI_KIND thumbnail for the local id to files dir + cover, then encrypts the
     * video itself through encryptPhoto and returns that result; any exception gives false.
     */
    private boolean makeVideoThumbnail(AlbumPhoto photo) {
        //生成视频缩略图
        try {
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(App.instance.getContentResolver(), photo.getLocalId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
            String path = App.instance.getFilesDir().getAbsolutePath() + photo.getCover();
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The bitmap is recycled on both outcomes, freeing its pixels before the longer video
            // encryption.
            if (AesCrypto.saveEncryptedBitmap(bitmap, file, AesCrypto.getKey())) {
                bitmap.recycle();
                photo.setEncryptThumb(file.getAbsolutePath());
                return encryptPhoto(photo);
            } else {
                bitmap.recycle();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public AlbumPhoto getPhoto() {
        return photo;
    }

    /**
     * With upload off, the task stops at WAITTING, leaves the queue and posts an encrypt event
     * with true; otherwise the thumbnail must upload before the video is tried.
     */
    private void uploadVideo() {
        if (photo.getUpload() == 0) {
            photo.setStatus(AlbumPhoto.STATUS_WAITTING);
            AlbumPhotoManager.getInstance().update(photo);
            TransferQueue.getInstance().remove(this);
            EventBus.getDefault().post(new UploadEncryptEvent(UploadTask.this, true));
        } else {
            photo.setStatus(AlbumPhoto.STATUS_LOADING);
            AlbumPhotoManager.getInstance().update(photo);

            // save-key points at the cover first, and the policy is re-encoded and re-signed,
            // because the signature covers the encoded policy.
            policy.put("save-key", photo.getCover());
            String p = SignatureUtil.encodePolicy(policy);
            String sign = sign(p);
            //上传缩略图

            File local = new File(photo.getEncryptThumb());
            if (local.exists()) {
                try {
                    if (uploadBlob(new FileInputStream(local), p, sign)) {
                        // Switched back to the photo key and signed again so the video lands under
                        // its own key.
                        policy.put("save-key", photo.getKey());
                        p = SignatureUtil.encodePolicy(policy);
                        sign = sign(p);
                        //上传视频
                        File video = new File(photo.getEncryptPath());
                        if (video.exists()) {
                            uploadAndSave(new FileInputStream(video), p, sign);
                            // uploadAndSave sets COMPLETE or FAILED itself, so this return skips
                            // the FAILED marking below.
                            return;
                        }

                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the thumbnail file is missing, its upload fails, the video file is
            // missing or a stream cannot be opened.
            photo.setStatus(AlbumPhoto.STATUS_FAILED);
            AlbumPhotoManager.getInstance().update(photo);
        }
    }


    /**
     * Same upload-off handling as uploadVideo; otherwise the encrypted file is sent with the
     * policy as built, whose save-key is the one set in the constructor.
     */
    private void uploadPhoto() {
        if (photo.getUpload() == 0) {
            photo.setStatus(AlbumPhoto.STATUS_WAITTING);
            AlbumPhotoManager.getInstance().update(photo);
            TransferQueue.getInstance().remove(this);
            EventBus.getDefault().post(new UploadEncryptEvent(UploadTask.this, true));
        } else {
            photo.setStatus(AlbumPhoto.STATUS_LOADING);
            AlbumPhotoManager.getInstance().update(photo);

            String p = SignatureUtil.encodePolicy(policy);
            String sign = sign(p);
            //上传文件
            File local = new File(photo.getEncryptPath());
            if (local.exists()) {
                try {
                    uploadAndSave(new FileInputStream(local), p, sign);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    photo.setStatus(AlbumPhoto.STATUS_FAILED);
                    AlbumPhotoManager.getInstance().update(photo);
                }
            } else {
                photo.setStatus(AlbumPhoto.STATUS_FAILED);
                AlbumPhotoManager.getInstance().update(photo);
            }
        }
    }

    /**
     * Encrypts to files dir + key. It returns false without encrypting when the target already
     * exists or cannot be created; a failed try removes the target, so a retry starts over.
     */
    private boolean encryptPhoto(AlbumPhoto photo) {
        String key = photo.getKey();
        // Plain concatenation, so the key must supply its own leading separator for the file to
        // land inside the files dir.
        String path = App.instance.getFilesDir().getAbsolutePath() + key;
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdir();
            try {
                if (file.createNewFile()) {
                    InputStream is = null;
                    if (photo.getLocalPath().startsWith("content")) {
                        is = App.instance.getContentResolver().openInputStream(Uri.parse(photo.getLocalPath()));
                    } else {
                        is = new FileInputStream(photo.getLocalPath());
                    }
                    if (is != null) {
                        // Only photos missing a dimension are probed; inJustDecodeBounds reads the
                        // size without decoding pixels, and the new size is saved at once.
                        if (photo.getVideo() == 0 && (photo.getWidth() == 0 || photo.getHeight() == 0)) {
                            //计算图片的大小
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(is, null, options);
                            int outHeight = options.outHeight;
                            int outWidth = options.outWidth;
                            photo.setWidth(outWidth);
                            photo.setHeight(outHeight);
                            AlbumPhotoManager.getInstance().save(photo);
                            //读取尺寸时已消耗输入流，重新打开
                            is.close();
                            if (photo.getLocalPath().startsWith("content")) {
                                is = App.instance.getContentResolver().openInputStream(Uri.parse(photo.getLocalPath()));
                            } else {
                                is = new FileInputStream(photo.getLocalPath());
                            }
                        }
                        // On success the target's path becomes encryptPath, which is what run()
                        // checks on a later try.
                        if (is != null && AesCrypto.encryptToFile(is, path, AesCrypto.getKey())) {
                            photo.setEncryptPath(path);
                            return true;
                        } else {
                            file.delete();
                            return false;
                        }
                    } else {/*文件不存在，上传失败*/
                        file.delete();
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //加密失败，删除空文件以便重试
                file.delete();
                return false;
            }
        }
        return false;
    }


    public ProgressListener progressListener;

    /**
     * The policy parameter is the encoded string and shadows the map field. A successful upload
     * completes the record, tells the server, and updates the queued and used sizes; any
     * IOException or RespException leaves the photo FAILED.
     */
    private boolean uploadAndSave(InputStream file, String policy, String sign) {
        if (policy != null && sign != null) {
            UpyunClient uploadManager = UpyunClient.getInstance();
            String url = UploadConfig.upyunHost() + bucket;
            try {
                String response = uploadManager.upload(file, url, policy, operator, sign, progressListener);
                Logger.log(response);
                // A size of 0 is filled from file_size in the upload response; unparsable JSON
                // leaves it 0, which then changes neither counter below.
                if (photo.getSize() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        photo.setSize(jsonObject.getLong("file_size"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                photo.setStatus(AlbumPhoto.STATUS_COMPLETE);

                // album_id is taken from the stored record so an album chosen while the upload ran
                // is kept, not overwritten.
                AlbumPhoto old = AlbumPhotoManager.getInstance().getPhoto(photo.getPId());
                if (old != null) {
                    photo.setAlbum_id(old.getAlbum_id());
                }

                AlbumPhotoManager.getInstance().update(photo);

                //上传成功，告诉服务器已经上传完毕
                AlbumApi albumApi = new AlbumApi();
                photo.setPath(photo.getKey());
                // Mode 1 sends no prefix; every other mode sends 0_ to uploadPhoto.
                String prefix = "";
                if (photo.getMode() == 1) prefix = "";
                else {
                    prefix = "0_";
                }
                // The task leaves the queue before the server is notified.
                TransferQueue.getInstance().remove(UploadTask.this);
                albumApi.uploadPhoto(prefix, photo);
                // queuedSize drops and used_size grows by the same size. For example, a
                // 2000000-byte file lowers one and raises the other by 2000000.
                TransferQueue.getInstance().queuedSize -= photo.getSize();
                //增加使用容量大小
                long originUsedSize = SharedPrefsHelper.getLong(App.instance, "used_size", 0L);
                SharedPrefsHelper.putValue(App.instance, "used_size", originUsedSize + photo.getSize());
                return true;
            } catch (IOException | RespException e) {
                e.printStackTrace();
            }
        }

        photo.setStatus(AlbumPhoto.STATUS_FAILED);
        AlbumPhotoManager.getInstance().update(photo);
        return false;
    }

    /**
     * Copies the original video byte for byte, 4096 bytes at a time, to files dir + key + .album;
     * it does nothing when that file exists, and errors are only printed, so the caller's upload
     * goes ahead regardless.
     */
    private void copyToCache(AlbumPhoto photo) {
        String key = photo.getKey();
        String path = App.instance.getFilesDir().getAbsolutePath() + key + ".album";
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdir();
            try {
                if (file.createNewFile()) {
                    InputStream is = null;
                    if (photo.getLocalPath().startsWith("content")) {
                        is = App.instance.getContentResolver().openInputStream(Uri.parse(photo.getLocalPath()));
                    } else {
                        is = new FileInputStream(photo.getLocalPath());
                    }
                    if (is != null) {
                        FileOutputStream fos = new FileOutputStream(file);
                        int len = 0;
                        byte[] buff = new byte[4096];
                        while ((len = is.read(buff)) > 0) {
                            fos.write(buff, 0, len);
                        }
                        fos.flush();
                        is.close();
                        fos.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends with no progress listener, so the thumbnail posts no progress events; the response is
     * ignored and true means only that no exception was thrown.
     */
    private boolean uploadBlob(InputStream file, String policy, String sign) {
        if (policy != null && sign != null) {
            UpyunClient uploadManager = UpyunClient.getInstance();
            String url = UploadConfig.upyunHost() + bucket;
            try {
                uploadManager.upload(file, url, policy, operator, sign, null);
                return true;
            } catch (IOException | RespException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Builds POST&/bucket&date&policy, dropping the date part when none is set: bucket b, date D
     * and policy P give POST&/b&D&P. The bytes from computeSignature are Base64 encoded; null
     * comes back on any failure, and both upload methods treat that as a failed send.
     */
    private String sign(String encodedPolicy) {
        String date = (String) policy.get("date");

        StringBuilder forSign = new StringBuilder();
        forSign.append("POST");
        forSign.append("&");
        forSign.append("/" + bucket);

        if (date != null) {
            forSign.append("&").append(date);
        }

        forSign.append("&").append(encodedPolicy);
        String stringToSign = forSign.toString().trim();
        byte[] bytes = null;
        try {
            bytes = SignatureUtil.computeSignature(secret, stringToSign);
            if (bytes == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        //convert bytes to String
        return Base64Util.encode(bytes);


    }
}
