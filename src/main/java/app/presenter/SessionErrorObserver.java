/*
 * Handles the main-password login from SecurityPresenter.checkMainPassword, passing the user to
 * the view on success or the error on failure.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

public class SessionErrorObserver extends ResultSubscriber<User> {

    public final SecurityPresenter presenter;

    public SessionErrorObserver(SecurityPresenter presenter) {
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
        // Error code 30100 also triggers resetSession, which starts the device query after the
        // view has been told of the error.
        if (e.getCode() == 30100) {
            presenter.resetSession();
        }
    }
}
