/*
 * Handles signing up with the main password. On success it stores the returned user's id, JSON,
 * token and any password in shared preferences, then records an MD5 hash of the password typed in
 * the view.
 */
package app.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import album.camera.HashUtils;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

import album.camera.SharedPrefsHelper;

public class MainPasswordObserver extends ResultSubscriber<User> {

    public final SecurityPresenter presenter;

    public MainPasswordObserver(SecurityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        // A null user skips the stored account fields, but the hash is still saved and
        // onLoginSuccess still receives null.
        if (user != null) {
            SharedPrefsHelper.putValue(App.instance,  "uid", "" + user.getId());
            SharedPrefsHelper.putValue(App.instance,  "user_info", new Gson().toJson(user));
            SharedPrefsHelper.putValue(App.instance,  "token", user.getU_tag());
            // An empty password leaves any previously stored upload_pwd in place.
            if (!TextUtils.isEmpty(user.getPwd())) {
                SharedPrefsHelper.putValue(App.instance,  "upload_pwd", user.getPwd());
            }
        }
        SharedPrefsHelper.putValue(App.instance,  "main_pwd", HashUtils.md5(presenter.view.getMainPassword()));
        presenter.view.onLoginSuccess(user);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
