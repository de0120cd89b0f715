/*
 * Runs a started service that keeps upload work going with an ongoing notification and passes
 * requests to a background thread. Callers use startUpload or startUploadIds to send an intent
 * whose "opt" extra selects an action. onStartCommand turns that action into a Message for the
 * UploadHandler, which runs on the "upload" HandlerThread created in onCreate. The static
 * uploadPhotosFor and runPendingUpload give code holding the service instance access to the
 * private methods that queue photos on the shared TransferQueue or resync photos marked as server
 * failures. The service stops itself when the queue's total count is zero, checked after each
 * UploadSuccessEvent and after a pending sync.
 */
package me.solvoro.album.service;

import net.ellazo.AlbumApi;

import album.transfer.TransferQueue;
import album.transfer.UploadHandler;
import album.transfer.UploadTask;

import album.camera.Logger;
import album.camera.SharedPrefsHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.UploadSuccessEvent;

import app.album.AlbumPhotoManager;
import app.album.EventBus;

public class UploadService extends Service {

    /**
     * Created and started in onCreate; its looper drives uploadHandler, and it is quit in
     * onDestroy.
     */
    public HandlerThread uploadThread;
    public Handler uploadHandler;
    /**
     * Subscription to UploadSuccessEvent; it is disposed in onDestroy so the callback can no
     * longer call stopSelf after teardown.
     */
    public Disposable uploadSubscription;

    /**
     * Values of the "opt" intent extra. OPT_UPLOAD_QUEUED, OPT_UPLOAD_IDS and OPT_UPLOAD_PENDING
     * also serve as Message.what codes, while OPT_START does nothing beyond starting the service.
     */
    public static final int OPT_START = 1;
    public static final int OPT_UPLOAD_QUEUED = 2;
    public static final int OPT_UPLOAD_IDS = 3;
    public static final int OPT_UPLOAD_PENDING = 4;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification;
        // From Android O a notification needs a channel, and a service launched with
        // startForegroundService must call startForeground soon after starting. The id 2 matches
        // the one cancelled in cancelNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel("me.solvoro.album", "me.solvoro.album", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(getApplicationContext(), "me.solvoro.album")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("上传中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();

            startForeground(2, notification);

        } else {
            // Before O the notification is only posted with notify and is not tied to
            // startForeground.
            notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("上传中")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
            if (notificationManager != null) {
                notificationManager.notify(2, notification);
            }
        }

        // After each successful upload the shared queue is checked, and the service stops when
        // nothing is left. observeOn moves this check to the main thread, where the service's
        // lifecycle calls run.
        uploadSubscription = EventBus.getDefault().toObservable(UploadSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successEvent -> {
                    if (TransferQueue.getInstance().totalCount() == 0) {
                        stopSelf();
                    }
                });

        // Runs in onCreate, which the system calls before onStartCommand, so uploadHandler exists
        // by the time commands arrive.
        initUploadThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips all work. With no "opt" extra the value 1 (OPT_START) is used and
        // nothing is queued.
        if (intent != null) {

            int opt = intent.getIntExtra("opt", 1);

            switch (opt) {

                default:
                case OPT_START:
                    break;

                case OPT_UPLOAD_QUEUED:

                    // Each upload option forwards a Message to the background thread, so
                    // onStartCommand, which runs on the main thread, returns at once.
                    if (uploadHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = OPT_UPLOAD_QUEUED;
                        uploadHandler.sendMessage(msg);
                    }
                    break;

                case OPT_UPLOAD_IDS:

                    if (uploadHandler != null) {

                        Message msg = Message.obtain();
                        msg.what = OPT_UPLOAD_IDS;
                        // Example: startUploadIds(ctx, OPT_UPLOAD_IDS, 2, new long[]{5, 9})
                        // arrives here as what=3 and arg1=2, with obj holding the two ids. The
                        // mode falls back to 1 when the extra is absent.
                        msg.arg1 = intent.getIntExtra("mode", 1);
                        long[] ids = intent.getLongArrayExtra("ids");
                        msg.obj = ids;
                        uploadHandler.sendMessage(msg);
                    }
                    break;

                case OPT_UPLOAD_PENDING:

                    if (uploadHandler != null) {

                        Message msg = Message.obtain();
                        msg.what = OPT_UPLOAD_PENDING;
                        uploadHandler.sendMessage(msg);
                    }
                    break;
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // The subscription is disposed first, so no success event can call stopSelf while the rest
        // of teardown runs.
        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
        }

        //移出前台
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        try {
            // quitSafely lets messages that are already due finish on the upload thread before its
            // looper stops.
            uploadThread.quitSafely();
        } catch (Exception e) {

        }

        // Removes the id-2 notification, which before O was posted with notify and is not cleared
        // by stopForeground.
        cancelNotification();

        super.onDestroy();

        Logger.logTagged("Album", "Upload destroy");
    }

    private void initUploadThread() {
        uploadThread = new HandlerThread("upload");
        uploadThread.start();
        uploadHandler = new UploadHandler(this, uploadThread.getLooper());
    }

    public static void uploadPhotosFor(UploadService service, List<AlbumPhoto> photos) {
        service.uploadPhotos(photos);
    }

    public static void runPendingUpload(UploadService service) {
        service.uploadPendingPhotos();
    }

    /**
     * Builds one UploadTask per photo with the stored upload password, marks the photo as waiting,
     * and adds the task to the shared queue keyed by the photo id taken as an int. An empty list
     * queues nothing.
     */
    private void uploadPhotos(List<AlbumPhoto> photos) {

        String uploadPwd = SharedPrefsHelper.getString(App.instance, "upload_pwd", "YOUR_UPLOAD_PASSWORD");

        for (AlbumPhoto photo : photos) {

            UploadTask task = new UploadTask(photo, "cdn-photo", "cliphoto", uploadPwd);

            photo.setStatus(AlbumPhoto.STATUS_WAITTING);

            TransferQueue.getInstance().add(photo.getPId().intValue(), task, true);
        }
    }

    /**
     * Resyncs the photos in the server-fail state for the stored password type, then stops the
     * service if the transfer queue is empty.
     */
    private void uploadPendingPhotos() {

        int mode = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);

        // Mode 2 selects the "0_" prefix passed to syncPhotos; any other mode passes an empty
        // prefix.
        String prefix = mode == 2 ? "0_" : "";

        AlbumPhotoManager photoManager = AlbumPhotoManager.getInstance();

        List<AlbumPhoto> photos = photoManager.listByStatusOrIds(mode, AlbumPhoto.STATUS_SERVER_FAIL, null);

        // A null or empty list skips the sync but still reaches the stop check below.
        if (photos != null && photos.size() > 0) {

            AlbumApi albumApi = new AlbumApi();

            albumApi.syncPhotos(prefix, photos);
        }


        if (TransferQueue.getInstance().totalCount() == 0) {
            stopSelf();
        }
    }

    /**
     * Builds the start intent and uses startForegroundService on O and later, which pairs with the
     * startForeground call in onCreate.
     */
    public static void startUpload(Context context, int opt, int size) {

        Intent intent = new Intent(context, UploadService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("opt", opt);
        intent.putExtra("size", size);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Uses the same launch path as startUpload and carries the mode and ids that onStartCommand
     * copies into the OPT_UPLOAD_IDS message.
     */
    public static void startUploadIds(Context context, int opt, int mode, long[] ids) {

        Intent intent = new Intent(context, UploadService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("opt", opt);
        intent.putExtra("ids", ids);
        intent.putExtra("mode", mode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void cancelNotification() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(2);
        }
    }
}
