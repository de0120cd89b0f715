/*
 * Application subclass that sets up process-wide services at startup and holds activity state for
 * other code. onCreate publishes the static instance and registers an ActivityTracker for activity
 * lifecycle events. It then configures the API session timeout, crash reporting, the database
 * session, the RxJava error handler, the notification channel and LeanCloud, in that order. The
 * static helpers read or write fields on whichever App they are passed, without synchronization.
 */
package me.solvoro.album;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.multidex.MultiDexApplication;

import app.album.DaoSessionManager;
import app.core.ActivityTracker;

import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AVOSService;
import cn.leancloud.push.PushService;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.plugins.RxJavaPlugins;

import session.SessionConfig;

/**
 * Process-wide state (visibility, resumed activity, activity counters) lives on the single App reached
 * through the static instance.
 */
public class App extends MultiDexApplication {

    public static App instance;

    public boolean visible=true;

    public String resumedActivity;

    public int activeCount;

    public boolean background = false;

    public int resumeCount = 0;

    /**
     * The LeanCloud server (API, engine, push and RTM); the setting album.leancloud.server points it
     * elsewhere.
     */
    public static final String LEANCLOUD_SERVER = "https://lc.server.example";

    private void initRxErrorHandler() {
        // Installing any handler replaces RxJava's default of passing undeliverable errors to the
        // thread's uncaught-exception handler, so such errors are dropped instead of crashing the
        // process.
        RxJavaPlugins.setErrorHandler(throwable -> {
            // 忽略无法投递的异常
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so code they run can already reach App.instance.
        instance = this;
        registerLifecycleCallbacks();
        // set api session timeout
        SessionConfig.timeoutSeconds = 7200L;
        // init bugly
        CrashReport.initCrashReport(getApplicationContext());
        // init greenDao
        DaoSessionManager.getInstance().init(this,null);
        // init rx error handle
        initRxErrorHandler();
        createNotificationChannel();

        initLeanCloud();
    }

    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26 (Android O); older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                String channelName = "me.solvoro.album";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The same string is the channel ID and the user-visible name; creating a channel
                // whose ID already exists does not add a second one.
                NotificationChannel notificationChannel = new NotificationChannel(channelName, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private void initLeanCloud() {
        // The push default channel is the package name, which matches the channel created in
        // createNotificationChannel only when the package name equals that literal.
        PushService.setDefaultChannelId(getApplicationContext(),getPackageName());
        // 服务器地址配置
        String leanCloudServer = System.getProperty("album.leancloud.server", LEANCLOUD_SERVER);
        // One address, taken from the system property or else LEANCLOUD_SERVER, is applied to all
        // four services.
        AVOSCloud.setServer(AVOSService.API, leanCloudServer);
        AVOSCloud.setServer(AVOSService.ENGINE, leanCloudServer);
        AVOSCloud.setServer(AVOSService.PUSH, leanCloudServer);
        AVOSCloud.setServer(AVOSService.RTM, leanCloudServer);

        // 初始化参数依次为 context, AppId, AppKey
        cn.leancloud.AVOSCloud.initialize(getApplicationContext(),
                "YOUR_APP_ID", "YOUR_APP_KEY");
    }

    private void registerLifecycleCallbacks(){
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setBackground(App app, boolean background){
        app.background = background;
        return background;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public static int decrementActiveCount(App app){
        // Post-decrement returns the count before the change; for example, with activeCount 1 it
        // returns 1 and leaves 0.
        return app.activeCount--;
    }

    public static boolean isBackground(App app){
        return app.background;
    }

    public static int incrementActiveCount(App app){
        // Post-increment returns the count before the change; for example, with activeCount 0 it
        // returns 0 and leaves 1.
        return app.activeCount++;
    }

    public static String setResumedActivity(App app,String resumedActivity){
        app.resumedActivity = resumedActivity;
        return resumedActivity;
    }

    public static String getResumedActivity(App app){
        return app.resumedActivity;
    }
}
