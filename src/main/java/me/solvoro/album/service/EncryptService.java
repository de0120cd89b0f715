/*
 * Encrypts selected photos and videos into the app's private files, handling one start intent at a
 * time on an IntentService worker thread. onHandleIntent loads the records that match the given
 * ids, the mode and the encrypting status. A photo goes through encryptPhoto. A video first gets
 * an encrypted thumbnail from encryptThumbnail, which then calls encryptPhoto, and after that a
 * plain copy from copyToPrivateFile. Each success moves the record to the waiting status and may
 * delete the original from the device, and one PhotoChangeEvent follows the batch. onCreate and
 * onDestroy show and remove a notification under id 4.
 */
package me.solvoro.album.service;

import album.camera.AesCrypto;
import album.camera.Logger;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.PhotoChangeEvent;

import app.album.AlbumPhotoManager;
import app.album.EventBus;

public class EncryptService extends IntentService {

    public EncryptService() {
        super("EncryptService");
    }

    /**
     * A null or empty ids array means nothing is processed, though the service still starts.
     */
    public static void startEncrypt(Context context, int mode, long[] ids) {
        Intent intent = new Intent(context, EncryptService.class);
        intent.putExtra("ids", ids);
        intent.putExtra("mode", mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Copies the video's original bytes, unencrypted, to filesDir + key + ".album", a plain
     * concatenation with no separator added. An existing file is left as it is, and DeleteService
     * removes this copy together with the encrypted file.
     */
    private void copyToPrivateFile(AlbumPhoto albumPhoto) {
        String cloudKey = albumPhoto.getKey();
        String dstPath = getFilesDir().getAbsolutePath() + cloudKey + ".album";
        File file = new File(dstPath);
        if (!file.exists()) {
            file.getParentFile().mkdir();
            try {
                // createNewFile returns false if the file appeared after the exists check, and
                // then nothing is copied.
                if (file.createNewFile()) {
                    InputStream inputStream;
                    if (albumPhoto.getLocalPath().startsWith("content")) {
                        inputStream = getContentResolver().openInputStream(Uri.parse(albumPhoto.getLocalPath()));
                    } else {
                        inputStream = new FileInputStream(albumPhoto.getLocalPath());
                    }
                    if (inputStream != null) {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        byte[] data = new byte[4096];
                        int byteCount;
                        // Copies in 4096-byte chunks; read returns -1 at the end of the stream,
                        // which ends the loop.
                        while ((byteCount = inputStream.read(data)) > 0) {
                            outputStream.write(data, 0, byteCount);
                        }
                        outputStream.flush();
                        inputStream.close();
                        outputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would pass for a complete one.
                file.delete();
            }
        }
    }

    /**
     * Stores an encrypted MINI_KIND thumbnail at filesDir + cover, then encrypts the video itself;
     * it returns true only when both steps succeed, and any exception gives false.
     */
    private boolean encryptThumbnail(AlbumPhoto albumPhoto) {
        try {
            Bitmap bitmap;
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), albumPhoto.getLocalId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
            String dstThumbPath = getFilesDir().getAbsolutePath() + albumPhoto.getCover();
            File file = new File(dstThumbPath);
            // Unlike copyToPrivateFile, an existing thumbnail file is reused rather than skipped.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            if (AesCrypto.saveEncryptedBitmap(bitmap, file, AesCrypto.getKey())) {
                // The bitmap is recycled on both outcomes to free its pixel memory at once.
                bitmap.recycle();
                albumPhoto.setEncryptThumb(file.getAbsolutePath());
                // The thumbnail path is set on the record before the video is encrypted, even if
                // that step then fails; the caller saves only on success.
                return encryptPhoto(albumPhoto);
            } else {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("encrypt start");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares the channel id with the delete and download services; id 4 keeps this
            // notification separate from theirs.
            NotificationChannel notificationChannel = new NotificationChannel("me.solvoro.album", "me.solvoro.album", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "me.solvoro.album");
            Notification notification;
            notification = builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("资源加密中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            startForeground(4, notification);
        } else {
            // Below Android O the service only posts a notification and does not become
            // foreground.
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Notification notification;
            notification = builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("资源加密中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            if (notificationManager != null) {
                notificationManager.notify(4, notification);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        cancelNotification();
        Logger.log("encrypt destroy");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            long[] longIds = intent.getLongArrayExtra("ids");
            // A missing mode counts as 1; it is passed to the lookup together with the encrypting
            // status and the ids.
            int mode = intent.getIntExtra("mode", 1);
            if (longIds != null && longIds.length > 0) {
                List<Long> ids = new ArrayList<>();
                for (long id : longIds) {
                    ids.add(id);
                }
                List<AlbumPhoto> photos = AlbumPhotoManager.getInstance().listByStatusOrIds(mode, AlbumPhoto.STATUS_ENCRYPTING, ids);
                // Each record has its own try, so a failure on one leaves its status unchanged and
                // the loop goes on.
                for (AlbumPhoto photo : photos) {
                    try{
                        if (photo.getVideo() == 0) {
                            boolean encrypted = encryptPhoto(photo);
                            if (encrypted) {
                                photo.setStatus(AlbumPhoto.STATUS_WAITTING);
                                AlbumPhotoManager.getInstance().save(photo);
                            } else {
                               // A failed encryption skips both the status change and the deletion
                               // of the original, so nothing is lost from the device.
                               continue;
                            }
                        } else {
                            boolean encryptedThumb = encryptThumbnail(photo);
                            if (encryptedThumb) {
                                photo.setStatus(AlbumPhoto.STATUS_WAITTING);
                                AlbumPhotoManager.getInstance().save(photo);
                                // The plain copy is made after the status is saved, and its
                                // outcome does not change that status.
                                copyToPrivateFile(photo);
                            } else {
                               continue;
                            }
                        }
                        // Remove the original from the device once it is encrypted
                        if (photo.getDeleteLocal() == 1){
                            try {
                                // Content URIs cannot be deleted as files, so only plain paths go
                                // through File; both kinds then lose their MediaStore row by local
                                // id.
                                if (!photo.getLocalPath().startsWith("content")) {
                                    new File(photo.getLocalPath()).delete();
                                }
                                Uri uri;
                                if (photo.getVideo() != 0) {
                                    // The URI is the media collection plus the local id; for
                                    // example id 42 gives .../video/media/42.
                                    uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + photo.getLocalId());
                                } else {
                                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + photo.getLocalId());
                                }
                                getContentResolver().delete(uri, null, null);
                            }
                            catch(Exception e){
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Posted once for each non-empty id list, after every photo has been tried, even
                // when all of them failed.
                EventBus.getDefault().post(new PhotoChangeEvent());
            }
        }
    }

    /**
     * Encrypts to filesDir + key. Returns false if that file already exists, so an existing
     * encrypted file is never overwritten; a failed try removes it, so a retry starts over.
     */
    private boolean encryptPhoto(AlbumPhoto albumPhoto) {
        String cloudKey = albumPhoto.getKey();
        // Same concatenation as copyToPrivateFile without the ".album" suffix, so the two files
        // sit side by side.
        String dstPath = getFilesDir().getAbsolutePath() + cloudKey;
        File file = new File(dstPath);
        if (!file.exists()) {
            file.getParentFile().mkdir();
            try {
                if (file.createNewFile()) {
                    InputStream inputStream;
                    if (albumPhoto.getLocalPath().startsWith("content")) {
                        inputStream = getContentResolver().openInputStream(Uri.parse(albumPhoto.getLocalPath()));
                    } else {
                        inputStream = new FileInputStream(albumPhoto.getLocalPath());
                    }
                    if (inputStream != null) {
                        // Only still images missing a width or height are measured; videos and
                        // images with a stored size skip this.
                        if (albumPhoto.getVideo() == 0 && (albumPhoto.getWidth() == 0 || albumPhoto.getHeight() == 0)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Bounds-only decoding fills outWidth and outHeight without allocating
                            // pixels; a stream that cannot be decoded gives -1 for both.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, options);
                            int outHeight = options.outHeight;
                            int outWidth = options.outWidth;
                            albumPhoto.setWidth(outWidth);
                            albumPhoto.setHeight(outHeight);
                            // The size is saved at once, so it persists even if the encryption
                            // below fails.
                            AlbumPhotoManager.getInstance().save(albumPhoto);
                            // reading the size consumed the stream, so it is opened again
                            inputStream.close();
                            if (albumPhoto.getLocalPath().startsWith("content")) {
                                inputStream = getContentResolver().openInputStream(Uri.parse(albumPhoto.getLocalPath()));
                            } else {
                                inputStream = new FileInputStream(albumPhoto.getLocalPath());
                            }
                        }
                        boolean encrypted = AesCrypto.encryptToFile(inputStream, dstPath, AesCrypto.getKey());
                        if (encrypted) {
                            // Only the path is set here; the caller saves the record along with
                            // its new status.
                            albumPhoto.setEncryptPath(dstPath);
                            return true;
                        }
                    }
                    // Reached when the input could not be opened or encryption returned false; the
                    // empty or partial file is removed so a retry can create it again.
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return false;
    }

    /**
     * Also needed below Android O, where there is no foreground state to remove the notification.
     */
    private void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager!=null) {
            notificationManager.cancel(4);
        }
    }
}
