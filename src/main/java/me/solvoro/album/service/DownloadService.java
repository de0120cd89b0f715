/*
 * Keeps a notification up while DownloadTaskManager has downloads, and on older Android versions
 * asks the media scanner to index each finished file. start launches the service. onCreate shows
 * the notification and subscribes to DownloadSuccess events on the main thread. onStartCommand and
 * that subscription both stop the service once the task count reaches zero, and onDestroy disposes
 * the subscription and removes the notification.
 */
package me.solvoro.album.service;

import album.transfer.DownloadTaskManager;

import album.camera.Logger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import me.solvoro.album.R;
import me.solvoro.album.bean.DownloadSuccess;

import app.album.EventBus;

/**
 * Stays alive until DownloadTaskManager reports no tasks left, checked at each start and each
 * DownloadSuccess. It uses notification id 3.
 */
public class DownloadService extends Service {

    /**
     * On Android O and later, startForegroundService obliges onCreate to call startForeground
     * promptly, which it does before any other work.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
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
            // Same channel id as the delete and encrypt services; re-creating it leaves the
            // existing channel unchanged.
            NotificationChannel notificationChannel = new NotificationChannel("me.solvoro.album", "me.solvoro.album", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "me.solvoro.album");
            Notification notification;
            notification = builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("下载资源中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            startForeground(3, notification);
        } else {
            // Below Android O the service is not foreground; the notification is only posted, then
            // cancelled in onDestroy.
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Notification notification;
            notification = builder.setContentTitle(getString(R.string.app_name))
                    .setContentText("下载资源中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            if (notificationManager != null) {
                notificationManager.notify(3, notification);
            }
        }
        // Events are handled on the main thread, the same thread as onStartCommand, so the two
        // stop checks never run at the same time.
        subscription = EventBus.getDefault().toObservable(DownloadSuccess.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadSuccess -> {
                    // From Android Q on the scan broadcast is skipped; before that it makes the
                    // saved file appear in galleries. A null task skips the scan but still reaches
                    // the stop check.
                    if(downloadSuccess.downloadTask !=null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(downloadSuccess.downloadTask.getLocalPath())));
                            sendBroadcast(intent);
                        }
                        catch (Exception ignored){
                        }
                    }
                    // Stop once no tasks are left
                    if (DownloadTaskManager.getInstance().taskCount() == 0) {
                        stopSelf();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends the subscription, so no event reaches this instance after it is
        // destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        cancelNotification();
        Logger.logTagged("Album", "download destroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Set in onCreate and disposed in onDestroy.
     */
    public Disposable subscription;

    /**
     * Start intents carry no data. An export that ended before onCreate subscribed posted its
     * DownloadSuccess unseen, so the stop check also runs here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DownloadTaskManager.getInstance().taskCount() == 0) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Also needed below Android O, where stopForeground is not called.
     */
    private void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager!=null) {
            notificationManager.cancel(3);
        }
    }
}
