/*
 * Phone-binding screen contract: the presenter reads phone, type and code from the view and
 * reports code sending and login back.
 */
package app.view;

import me.solvoro.album.bean.User;

public interface BindPhoneView extends BaseView {

    String getPhone();

    String getType();

    String getCode();

    void onSendCodeResult(boolean success, String msg);

    void onLoginSuccess(User user);
}
