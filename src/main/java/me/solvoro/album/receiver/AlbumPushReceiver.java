/*
 * Turns push broadcasts into one notification the user sees. onReceive takes the payload from the
 * first of three extras, parses it as JSON and reads title, alert and PushKey. A recharge key also
 * posts a SpaceChangeEvent and opens the settings screen, while every other key opens the main
 * screen. showNotification builds the notification and posts it under one fixed id, so each push
 * replaces the one shown before.
 */
package me.solvoro.album.receiver;

import androidx.core.app.NotificationCompat;

import album.camera.Logger;
import album.camera.SharedPrefsHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import me.solvoro.album.R;
import me.solvoro.album.bean.SpaceChangeEvent;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.activity.SettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.album.EventBus;

/**
 * Handles only broadcasts with action "me.solvoro.album" that carry extras. It reads a JSON
 * payload from the first extra present and posts one notification chosen by its "PushKey".
 */
public class AlbumPushReceiver extends BroadcastReceiver {
    /**
     * Builds a high-priority notification with sound, vibration and lights and posts it; a null
     * target gives a notification that opens nothing when tapped.
     */
    private void showNotification(Context context, Intent target, String content, String title) {
        // An empty or null title falls back to the app name, so the notification never shows a
        // blank title.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating one whose id already exists leaves that
        // channel in place, so doing this on every push is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel;
            channel = new NotificationChannel(context.getPackageName()+"server", "me.solvoro.albumserver", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(content);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setSmallIcon(R.mipmap.icon)
                .setContentTitle(title)
                .setContentText(content)
                .setGroupSummary(true)
                .setTicker(content)
                .setAllowSystemGeneratedContextualActions(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
        // Priority only matters below Android O; from O on, the channel importance decides.
        builder.setPriority(Notification.PRIORITY_MAX);
        if(target != null){
            // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses the same
            // PendingIntent slot, and the newest target replaces the earlier one. Android 12 and
            // later refuse a PendingIntent that is neither immutable nor mutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        builder.setAllowSystemGeneratedContextualActions(true);
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        if(notificationManager != null){
            // The fixed id 2019 means a new push replaces the notification already shown rather
            // than adding a second one; it differs from ids 1, 3 and 4 used by the services.
            notificationManager.notify(2019, notification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (action != null && action.equals("me.solvoro.album") && bundle != null) {
            // The whole bundle is logged only for one specific user id
            if("2129".equals(SharedPrefsHelper.getString(context, "uid", ""))){
                Log.i("Push_bundle", JSON.toJSONString(bundle));
            }else{
                Logger.logTagged("Push_bundle","push success");
            }

            // The extras are tried in this order and the first non-null one wins; if none is
            // present the broadcast is dropped without a notification.
            String message = bundle.getString("com.avoscloud.Data");
            if (message == null) {
                message = bundle.getString("com.avos.avoscloud.Data");
            }
            if (message == null) {
                message = bundle.getString("pairValue");
            }
            if (message == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(message);
                Logger.logTagged("Album", jsonObject.toString());
                // Title defaults to the app name and content to the title, so a payload of
                // {"title":"Hi","PushKey":"K"} shows "Hi" as both title and text.
                String title = context.getResources().getString(R.string.app_name);
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }
                String content = title;
                if (jsonObject.has("alert")) {
                    content = jsonObject.getString("alert");
                }
                String pushkey = null;
                if (jsonObject.has("PushKey")) {
                    pushkey = jsonObject.getString("PushKey");
                }
                // Without a PushKey nothing is shown, even when title and alert are present.
                if (pushkey == null) {
                    return;
                }
                switch (pushkey) {
                    case "VIPRechargeOK":
                        // The event is posted before the notification, so subscribers can react
                        // before the user taps anything.
                        EventBus.getDefault().post(new SpaceChangeEvent());
                        Intent target = new Intent(context, SettingActivity.class);
                        // The target is launched through a PendingIntent from outside any
                        // activity, which needs a new task.
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        showNotification(context, target, content, title);
                        break;
                    // These two keys fall through to default, so they behave exactly like any
                    // unknown key.
                    case "VIPExpired":
                    case "ResourceRelease":
                    default:
                        target = new Intent(context, MainActivity.class);
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        showNotification(context, target, content, title);
                        break;
                }
            } catch (JSONException e) {
                // A malformed payload only prints a stack trace; no notification is shown.
                e.printStackTrace();
            }
        }
    }
}
