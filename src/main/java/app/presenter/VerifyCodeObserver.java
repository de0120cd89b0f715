/*
 * Returns the device-code login result from SecurityPresenter.verifyCode to the view, together
 * with the caller's mode.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

public class VerifyCodeObserver extends ResultSubscriber<User> {

    public final SecurityPresenter presenter;
    public final int mode;

    public VerifyCodeObserver(SecurityPresenter presenter, int mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        presenter.view.onVerifyCodeResult(user, mode);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        // Failure is signalled by a null user; the error code and message are not passed on.
        presenter.view.onVerifyCodeResult(null, mode);
    }
}
