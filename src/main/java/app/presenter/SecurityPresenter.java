/*
 * Runs main-password and device-code operations for a SecurityView through UserApi, and each
 * request is finished by its own observer. It also owns the sessionValid flag. resetSession clears
 * that flag before starting a LeanCloud device query, and LeanQueryObserver then sets and reads it
 * through the static accessors.
 */
package app.presenter;

import net.ellazo.UserApi;

import app.view.SecurityView;

import app.init.AppInitializer;

import album.camera.Logger;

import me.solvoro.album.App;

public class SecurityPresenter extends BasePresenter<UserApi, SecurityView> {

    /**
     * Only meaningful during a resetSession query: LeanQueryObserver sets it when a result arrives
     * and clears it on completion.
     */
    public boolean sessionValid = false;

    @Override
    public UserApi createModel() {
        return new UserApi();
    }

    public void fetchUserInfo() {
        showLoading();
        addDisposable(model.getCurrentUser().subscribeWith(new UserCheckObserver(this)));
    }

    public void checkMainPassword() {
        showLoading();
        addDisposable(model.loginWithPassword(view.getMainPassword()).subscribeWith(new SessionErrorObserver(this)));
    }

    public void resetSession() {
        // Clearing the flag first lets the observer detect a query that completes without a
        // result.
        sessionValid = false;
        Logger.logTagged("lean_query", "pwd error");
        AppInitializer.queryLeanCloud(App.instance, new LeanQueryObserver(this));
    }

    public void verifyCode(String code, int mode) {
        showLoading();
        // mode is not sent with the request; VerifyCodeObserver carries it back to the view
        // unchanged.
        addDisposable(model.loginWithDevice(code).subscribeWith(new VerifyCodeObserver(this, mode)));
    }

    public void changePassword(String newPassword) {
        showLoading();
        addDisposable(model.setPassword(view.getMainPassword(), newPassword).subscribeWith(new ChangePasswordObserver(this)));
    }

    public void saveMainPassword() {
        showLoading();
        addDisposable(model.signUpWithPassword(view.getMainPassword()).subscribeWith(new MainPasswordObserver(this)));
    }

    public static boolean setSessionValid(SecurityPresenter presenter, boolean valid) {
        presenter.sessionValid = valid;
        return valid;
    }

    public static boolean isSessionValid(SecurityPresenter presenter) {
        return presenter.sessionValid;
    }
}
