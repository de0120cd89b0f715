/*
 * Receives the device records queried through AppInitializer.queryLeanCloud after
 * SecurityPresenter.resetSession, and chooses which initialization step to run. It compares each
 * record's device_id with this device's encoded id. It also uses the presenter's sessionValid flag
 * to tell whether any result arrived before completion.
 */
package app.presenter;

import app.init.AppInitializer;

import album.camera.DeviceInfo;
import album.camera.Logger;

import cn.leancloud.AVObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.solvoro.album.App;

import album.camera.SharedPrefsHelper;

public class LeanQueryObserver implements Observer<List<AVObject>> {

    public final SecurityPresenter presenter;

    public LeanQueryObserver(SecurityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.logTagged("lean_query", "query start ");
    }

    @Override
    public void onNext(List<AVObject> avObjects) {
        // Setting the flag tells onComplete that a result arrived, so onComplete skips its own
        // step 2 call.
        SecurityPresenter.setSessionValid(presenter, true);
        // counts the entries that belong to other devices
        int count = 0;

        // Counting stops at the first record that matches this device. For three records that
        // match at the second, count is 1 and step 2 is not run.
        for (AVObject object : avObjects) {
            if (!DeviceInfo.getEncodedDeviceId(App.instance).equals(object.getString("device_id"))) {
                count++;
                continue;
            } else {
                // The first_open flag is stored as false before step 3, so later queries do not
                // repeat step 3.
                if (DeviceInfo.isFreshInstall(App.instance) && SharedPrefsHelper.getBoolean(App.instance, "first_open", true)) {
                    SharedPrefsHelper.putValue(App.instance, "first_open", false);
                    AppInitializer.runStep(App.instance, 3);
                }
                break;
            }
        }
        Logger.logTagged("lean_query", "query success " + count + "  " + avObjects.size());
        // count reaches the list size only when no record matched, and this includes an empty
        // list, where 0 >= 0.
        if (count >= avObjects.size()) {
            AppInitializer.runStep(App.instance, 2);
        }
    }

    @Override
    public void onError(Throwable e) {
        // An error rules out onComplete, so neither the step 2 call nor the flag reset happens on
        // this path.
        Logger.logTagged("lean_query", "query error ");
    }

    @Override
    public void onComplete() {
        if (!SecurityPresenter.isSessionValid(presenter)) {
            AppInitializer.runStep(App.instance, 2);
        }
        SecurityPresenter.setSessionValid(presenter, false);
    }

}
