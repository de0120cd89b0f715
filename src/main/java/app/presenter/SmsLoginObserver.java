/*
 * Handles the SMS login reply for AccountPresenter. A non-null user is stored in
 * SharedPrefsHelper, and the view's onLoginSuccess runs either way. Failure goes to onError.
 */
package app.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

import album.camera.SharedPrefsHelper;

public class SmsLoginObserver extends ResultSubscriber<User> {

    public final AccountPresenter presenter;

    public SmsLoginObserver(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        if (user != null) {
            // The id is stored as a string, which is how AppInitializer reads uid back.
            SharedPrefsHelper.putValue(App.instance,  "uid", "" + user.getId());
            SharedPrefsHelper.putValue(App.instance,  "user_info", new Gson().toJson(user));
            SharedPrefsHelper.putValue(App.instance,  "token", user.getU_tag());
            // An empty pwd keeps whatever upload_pwd was saved before.
            if (!TextUtils.isEmpty(user.getPwd())) {
                SharedPrefsHelper.putValue(App.instance,  "upload_pwd", user.getPwd());
            }
        }
        presenter.view.onLoginSuccess(user);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
