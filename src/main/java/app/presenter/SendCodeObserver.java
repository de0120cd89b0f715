/*
 * Reports whether AccountPresenter.sendCode succeeded. Success passes true with no message, and
 * failure passes false with the error message but not the error code. Loading is hidden either
 * way.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.User;

import app.album.ResultSubscriber;

public class SendCodeObserver extends ResultSubscriber<User> {

    public final AccountPresenter presenter;

    public SendCodeObserver(AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(User user) {
        presenter.hideLoading();
        presenter.view.onSendCodeResult(true, null);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onSendCodeResult(false, e.getMsg());
    }
}
