/*
 * The fragment does the keypad work. This activity only reacts to a PwdErrorEvent, which is posted
 * on the event bus when an entry is rejected. In mode 5 the rejected entry goes to the presenter,
 * which reads it back through getMainPassword. onLoginSuccess then stores its MD5 hash and returns
 * RESULT_OK. In the other modes the camera preview takes a picture, and processImage saves it as a
 * file and records it in the CameraPic table along with wrongPassword.
 */
package me.solvoro.album.mvp.activity;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import album.camera.CameraPreview;
import album.camera.HashUtils;
import album.camera.Logger;
import album.camera.SharedPrefsHelper;
import app.album.DaoSessionManager;
import app.album.EventBus;
import app.album.listeners.CalDataListener;
import app.presenter.SecurityPresenter;
import app.view.SecurityView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import me.solvoro.album.R;
import me.solvoro.album.bean.CameraPic;
import me.solvoro.album.bean.PwdErrorEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.base.CommonMvpActivity;
import me.solvoro.album.mvp.fragment.CalFragment;

/**
 * The calculator lock screen. mode: 1 login, 2 lock, 3 first unlock of the calculator icon, 5 set
 * the decoy password. A wrong password takes an intruder picture when "camera_take" is on; in
 * mode 5 it is set on the server as the decoy password (type "2").
 */
public class CalActivity extends CommonMvpActivity<SecurityPresenter> implements SecurityView {

    /**
     * Read once from the intent. It defaults to 2 (lock) when the caller passed none.
     */
    public int mode;
    /**
     * The last rejected entry. The presenter (through getMainPassword), onLoginSuccess and
     * processImage all read it, so it is set before the presenter call or the picture starts.
     */
    public String wrongPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cal;
    }

    @Override
    public SecurityPresenter createPresenter() {
        return new SecurityPresenter();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra("mode", 2);
        // Adds the fragment only on first creation. After a configuration change the fragment
        // manager restores the existing CalFragment, and adding another one would stack two of
        // them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new CalFragment()).commit();
        }
        // The subscription is registered with addDisposable, and events are handled on the main
        // thread.
        addDisposable(EventBus.getDefault().toObservable(PwdErrorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (mode == 5) {
                        wrongPassword = event.password;
                        // Type "2" asks the presenter to set the decoy password. The presenter
                        // reads the value through getMainPassword, which is why wrongPassword is
                        // assigned on the line before.
                        presenter.changePassword("2");
                    } else if (SharedPrefsHelper.getBoolean(this, "camera_take", false)) {
                        wrongPassword = event.password;
                        CameraPreview.takePicture(new CalDataListener(this));
                    }
                }));
    }

    @Override
    public String getMainPassword() {
        return wrongPassword;
    }

    /**
     * The server took the decoy password.
     */
    @Override
    public void onLoginSuccess(User user) {
        // The decoy password is kept locally only as its MD5 hash, under "part_pwd".
        SharedPrefsHelper.putValue(this, "part_pwd", HashUtils.md5(wrongPassword));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVerifyCodeResult(User user, int mode) {
    }

    @Override
    public void onUserChecked(boolean valid) {
    }

    /**
     * Stores the intruder picture with the password that was typed.
     */
    public static void processImage(CalActivity activity, byte[] data) {
        // Pictures go into a "camera" folder under the app's private files directory. mkdirs does
        // nothing when the folder already exists.
        File dir = new File(activity.getFilesDir(), "camera");
        dir.mkdirs();
        // The file is named by the current time in milliseconds, so each picture gets its own name
        // unless two are taken in the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Logger.logTagged("camera", "save picture failed " + e);
            return;
        }
        // The row takes a null first value, the current time in seconds (milliseconds divided by
        // 1000), the rejected entry and the file path.
        DaoSessionManager.getInstance().getDaoSession().getCameraPicDao()
                .insert(new CameraPic(null, System.currentTimeMillis() / 1000, activity.wrongPassword, file.getPath()));
    }

    /**
     * The lock screen stays until it is unlocked: Back leaves the app instead.
     */
    @Override
    public void onBackPressed() {
        // In lock mode (2) and first-unlock mode (3), Back sends the whole task to the background
        // instead of closing the lock. Other modes close normally.
        if (mode == 2 || mode == 3) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
