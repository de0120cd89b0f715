/*
 * Handles the user fetch for MainFolderPresenter, saving the user's uid, JSON form and token in
 * SharedPrefsHelper before handing the user to the view.
 */
package app.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import album.camera.SharedPrefsHelper;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

public class UserLoadObserver extends ResultSubscriber<User> {

    public final MainFolderPresenter presenter;

    public UserLoadObserver(MainFolderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        // A null user stores nothing, but onUserLoaded still runs with null.
        if (user != null) {
            // These are the same keys the SMS login writes, so either path leaves uid, user_info
            // and token in one shape. user_info is the whole user as Gson JSON, and token is taken
            // from getU_tag.
            SharedPrefsHelper.putValue(App.instance, "uid", ""+user.getId());
            SharedPrefsHelper.putValue(App.instance, "user_info", new Gson().toJson(user));
            SharedPrefsHelper.putValue(App.instance, "token", user.getU_tag());
            // upload_pwd is overwritten only when the server sends a non-empty pwd, so an earlier
            // value is kept otherwise.
            if (!TextUtils.isEmpty(user.getPwd())) {
                SharedPrefsHelper.putValue(App.instance, "upload_pwd", user.getPwd());
            }
        }
        presenter.view.onUserLoaded(user);
    }


    @Override
    public void onFailure(ApiException e) {
        // Failure only hides loading, and the view is not notified.
        presenter.hideLoading();
    }
}
