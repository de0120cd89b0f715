/*
 * Completes a phone bind for AccountPresenter by updating the locally stored user with the phone
 * from the view.
 */
package app.presenter;

import com.google.gson.Gson;

import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

import album.camera.SharedPrefsHelper;

public class BindPhoneObserver extends ResultSubscriber<User> {

    public final AccountPresenter presenter;
    public BindPhoneObserver(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        // The default "{}" makes Gson produce a User with default fields when no user_info is
        // stored. The updated JSON is written back before onLoginSuccess receives this stored
        // copy.
        User u = new Gson().fromJson(SharedPrefsHelper.getString(App.instance,"user_info", "{}"), User.class);
        u.setPhone(presenter.view.getPhone());
        SharedPrefsHelper.putValue(App.instance,  "user_info", new Gson().toJson(u));
        presenter.view.onLoginSuccess(u);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
