/*
 * Drives SMS-code account flows for a BindPhoneView. Each public method shows loading, reads the
 * phone plus the code or type from the view, calls the matching UserApi request and hands the
 * result to its own observer, which hides loading and reports back. Every subscription goes
 * through addDisposable, so it ends when the view detaches.
 */
package app.presenter;

import net.ellazo.UserApi;

import app.view.BindPhoneView;

public class AccountPresenter extends BasePresenter<UserApi, BindPhoneView> {
    @Override
    public UserApi createModel() {
        return new UserApi();
    }

    public void sendCode() {
        showLoading();
        addDisposable(model.sendSmsCode(view.getPhone(), view.getType())
                .subscribeWith(new SendCodeObserver(this)));
    }

    public void login() {
        showLoading();
        addDisposable(model.loginWithSmsCode(view.getPhone(), view.getCode())
                .subscribeWith(new SmsLoginObserver(this)));
    }

    public void resetPassword() {
        showLoading();
        addDisposable(model.verifySmsCode(view.getPhone(), view.getCode())
                .subscribeWith(new ResetPasswordObserver(this)));
    }

    public void bindPhone() {
        showLoading();
        addDisposable(model.bindPhone(view.getPhone(),  view.getCode())
                .subscribeWith(new BindPhoneObserver(this)));
    }
}
