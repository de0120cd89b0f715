/*
 * Handles the SMS-code check from AccountPresenter.resetPassword. A verified code hands the
 * returned user to onLoginSuccess, and a failure forwards the error code and message. Loading is
 * hidden in both cases.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

public class ResetPasswordObserver extends ResultSubscriber<User> {

    public final AccountPresenter presenter;

    public ResetPasswordObserver(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        presenter.view.onLoginSuccess(user);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
