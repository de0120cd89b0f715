/*
 * Checks whether a current user session exists by fetching the user and letting
 * SessionCheckObserver report the result to a LoginCheckView.
 */
package app.presenter;

import net.ellazo.UserApi;

import app.view.LoginCheckView;

public class LoginCheckPresenter extends BasePresenter<UserApi, LoginCheckView> {
    @Override
    public UserApi createModel() {
        return new UserApi();
    }

    public void checkLogin() {
        addDisposable(model.getCurrentUser().subscribeWith(new SessionCheckObserver(this)));
    }
}
