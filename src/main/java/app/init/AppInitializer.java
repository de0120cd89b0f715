/*
 * Static helpers used at start: queryLeanCloud finds the UserDevice rows whose uid field matches
 * the stored uid, and runStep turns a step number into the screen to open.
 */
package app.init;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import album.camera.SharedPrefsHelper;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import io.reactivex.Observer;
import me.solvoro.album.mvp.activity.FirstSetActivity;
import me.solvoro.album.mvp.activity.LoginActivity;

/**
 * The start's server-side checks: the LeanCloud rows of the devices registered to this account,
 * and the steps they lead to.
 */
public class AppInitializer {

    public static final String DEVICE_CLASS = "UserDevice";

    public static void queryLeanCloud(Context context, Observer<List<AVObject>> observer) {
        AVQuery<AVObject> query = new AVQuery<>(DEVICE_CLASS);
        query.whereEqualTo("uid", SharedPrefsHelper.getString(context, "uid", ""));
        // findInBackground runs the query off the calling thread and hands the result list, or the
        // error, to the given observer.
        query.findInBackground().subscribe(observer);
    }

    /**
     * Step 2: this device is not registered, log in again. Step 3: a fresh install on a
     * registered device, set it up.
     */
    public static void runStep(Context context, int step) {
        Intent intent;
        if (step == 2) {
            intent = new Intent(context, LoginActivity.class);
        } else if (step == 3) {
            intent = new Intent(context, FirstSetActivity.class);
        } else {
            return;
        }
        // NEW_TASK lets this start an activity from a Context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
