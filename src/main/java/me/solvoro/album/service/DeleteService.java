/*
 * Runs file and database cleanup off the main thread as an IntentService, one start intent at a
 * time. Each static start helper puts an "opt" code in the intent: 1 removes encrypted photos
 * marked for deletion, 2 and 3 remove cached copies named by encrypted paths, and 4 deletes
 * records by a status. onCreate shows a notification under id 1, in the foreground from Android O
 * on, and onDestroy removes it once the queue is drained.
 */
package me.solvoro.album.service;

import album.camera.AesCrypto;
import album.camera.HashUtils;
import album.camera.Logger;
import album.camera.SharedPrefsHelper;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;

import app.album.AlbumPhotoManager;

public class DeleteService extends IntentService {

   public DeleteService() {
        super("DeleteService");
    }

    /**
     * Same as startDeleteOp with opt 1.
     */
    public static void startDeletePhotos(Context context) {
        Intent intent = new Intent(context, DeleteService.class);
        intent.putExtra("opt", 1);
        // From Android O on, a service started this way must call startForeground soon after,
        // which onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is shared with the download and encrypt services; re-creating an
            // existing channel leaves it unchanged.
            NotificationChannel notificationChannel = new NotificationChannel("me.solvoro.album", "me.solvoro.album", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "me.solvoro.album");
            Notification notification;
            notification = builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("删除资源中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            // Id 1 belongs to this service only; the download and encrypt services use 3 and 4, so
            // their notifications do not replace each other.
            startForeground(1, notification);
        } else {
            // Below Android O the service is not made foreground; the notification is only posted,
            // then cancelled in onDestroy.
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Notification notification;
            notification = builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("删除资源中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                   .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            if(notificationManager!=null) {
                notificationManager.notify(1, notification);
            }
        }
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself after the last queued intent, so this runs once all queued
        // work is done.
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        cancelNotification();
        Logger.log("delete destroy");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if(intent != null) {
            // A missing opt counts as 1; a code other than 1 to 4 does nothing.
            int opt = intent.getIntExtra("opt", 1);
            if(opt == 1){
                // The stored pwd_type, default 1, goes in the slot where EncryptService passes its
                // mode, together with the delete status and no id filter.
                int pwdType = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
                List<AlbumPhoto> photos = AlbumPhotoManager.getInstance().listByStatusOrIds(pwdType, AlbumPhoto.STATUS_DELETE, null);
                for (AlbumPhoto photo : photos) {
                    // Each photo has its own try, so a failure on one still lets the rest be
                    // processed.
                    try{
                        // Only photos without an id are removed
                        if(TextUtils.isEmpty(photo.getId())){
                            // The record is removed only when the encrypted file existed and
                            // deleting it succeeded; otherwise the record stays with its delete
                            // status, and a later opt 1 run picks it up again.
                            boolean flag = false;
                            if(photo.getEncryptPath() != null){
                                if(new File(photo.getEncryptPath()).exists()) {
                                    flag = new File(photo.getEncryptPath()).delete();
                                    Logger.log("encrypt "+flag);
                                    // For videos, the encrypted path plus ".album" is the plain
                                    // copy that EncryptService writes beside the encrypted file,
                                    // so that copy goes too.
                                    if(photo.getDuration() > 0 && new File(photo.getEncryptPath()+".album").exists()){
                                        new File(photo.getEncryptPath()+".album").delete();
                                    }
                                }
                                // The cache key is the SHA-256 of the last path segment only; for
                                // example "/x/y/abc" gives the name "abc".
                                String name = photo.getEncryptPath().substring(photo.getEncryptPath().lastIndexOf("/") + 1);
                                if(name != null) {
                                    // Glide disk-cache entry for this file
                                    String path = getCacheDir().getPath() + "/GlideDisk/" + HashUtils.sha256(name) + ".0";
                                    if (new File(path).exists()) {
                                        boolean cache = new File(path).delete();
                                        Logger.log("cache " + cache);
                                    }
                                }
                            }
                            // The encrypted thumbnail is removed whether or not the main file was,
                            // and the result does not affect the record.
                            if(photo.getEncryptThumb() != null) {
                                if (new File(photo.getEncryptThumb()).exists()) {
                                    new File(photo.getEncryptThumb()).delete();
                                }
                            }
                            if (flag) {
                                AlbumPhotoManager.getInstance().delete(photo);
                            }
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            else if(opt ==2) {
                // Each entry is an encrypted path, decrypted with the app key before its file name
                // is taken.
                ArrayList<String> caches = intent.getStringArrayListExtra("caches");
                for (String cache : caches) {
                    if(cache != null) {
                        // Decryption or file errors on one entry are swallowed and the loop moves
                        // on to the next.
                        try {
                            cache = AesCrypto.decrypt(cache, AesCrypto.getKey());
                            // A path with no "/" gives lastIndexOf -1, so the whole string becomes
                            // the name.
                            String name = cache.substring(cache.lastIndexOf("/") + 1);
                            if (name != null) {
                                // Both the disk-cache entry and the copy under filesDir/<uid>/ are
                                // deleted; each is checked first, so a missing file is no error.
                                String path = getCacheDir().getPath() + "/GlideDisk/" + HashUtils.sha256(name) + ".0";
                                if (new File(path).exists()) {
                                    boolean flag = new File(path).delete();
                                    Logger.log("cache " + flag);
                                }
                                String uid = SharedPrefsHelper.getString(App.instance, "uid", "");
                                path = getFilesDir().getPath() + "/" + uid + "/" + name;
                                if (new File(path).exists()) {
                                    boolean flag = new File(path).delete();
                                    Logger.log("cache " + flag);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

            }
            else if(opt ==3) {
                // Same as opt 2 for a single encrypted path, without logging the results.
                String cache = intent.getStringExtra("cache");
                if(cache != null) {
                    try {
                        cache = AesCrypto.decrypt(cache, AesCrypto.getKey());
                        String name = cache.substring(cache.lastIndexOf("/") + 1);
                        if (name != null) {
                            String path = getCacheDir().getPath() + "/GlideDisk/" + HashUtils.sha256(name) + ".0";
                            if (new File(path).exists()) {
                                new File(path).delete();
                            }
                            String uid = SharedPrefsHelper.getString(App.instance, "uid", "");
                            path = getFilesDir().getPath() + "/" + uid + "/" + name;
                            if(new File(path).exists()) {
                                new File(path).delete();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

            }
            else if(opt ==4){
                // Unlike opt 1, no file is deleted here before the records go.
                AlbumPhotoManager.getInstance().deleteByStatus(AlbumPhoto.STATUS_NOT_SHOW);
            }
        }
    }

    /**
     * Starts the service with any opt code but no extra data, so opt 2 and 3 need their own
     * helpers below.
     */
    public static void startDeleteOp(Context context, int opt) {
        Intent intent = new Intent(context, DeleteService.class);
        intent.putExtra("opt", opt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Entries must be encrypted with AesCrypto's key, since onHandleIntent decrypts each one
     * before use.
     */
    public static void startDeleteCaches(Context context,ArrayList<String> caches) {
        Intent intent = new Intent(context, DeleteService.class);
        intent.putStringArrayListExtra("caches", caches);
        intent.putExtra("opt", 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    public static void startDeleteCache(Context context,String cache) {
        Intent intent = new Intent(context, DeleteService.class);
        intent.putExtra("cache", cache);
        intent.putExtra("opt", 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    /**
     * Also needed below Android O, where there is no foreground state to remove the notification.
     */
    private void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager!=null) {
            notificationManager.cancel(1);
        }
    }
}
