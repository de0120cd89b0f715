/*
 * Registered as lifecycle callbacks for the whole app, it writes into App through App's static
 * helpers. Starts and stops move the active count. A stop where decrementActiveCount returns 1
 * sets the background flag. A later start where incrementActiveCount returns 0 while that flag is
 * set clears it and may call openCalendar. Every resume records the class name of the activity.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import me.solvoro.album.App;
import me.solvoro.album.mvp.activity.CalActivity;
import me.solvoro.album.mvp.base.BaseActivity;

/**
 * Keeps App's process state: App.resumedActivity is the class name of the resumed activity, and
 * the started-activity count tells when the app goes to the background and comes back. Coming back
 * to a logged-in screen shows the lock screen again.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final App app;

    public ActivityTracker(App app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (App.incrementActiveCount(app) == 0 && App.isBackground(app)) {
            App.setBackground(app, false);
            // Only a logged-in BaseActivity other than CalActivity calls openCalendar, so
            // CalActivity starting does not trigger it again.
            if (activity instanceof BaseActivity && !(activity instanceof CalActivity) && ((BaseActivity) activity).isLoggedIn()) {
                ((BaseActivity) activity).openCalendar();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        App.setResumedActivity(app, activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (App.decrementActiveCount(app) == 1) {
            App.setBackground(app, true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
