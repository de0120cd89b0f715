/*
 * Security screen contract: the presenter reads the main password and reports login, code checks
 * with a mode, and a user check.
 */
package app.view;

import me.solvoro.album.bean.User;

public interface SecurityView extends BaseView {

    String getMainPassword();

    void onLoginSuccess(User user);

    void onVerifyCodeResult(User user, int mode);

    void onUserChecked(boolean valid);
}
