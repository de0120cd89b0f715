/*
 * Reuses the phone-login screen with a new title. It submits through bindPhone instead of login,
 * sends "bind" as the code type, and on success only shows a toast and closes, where login would
 * open the main screen.
 */
package me.solvoro.album.mvp.activity;

import android.os.Bundle;

import app.album.listeners.BindPhoneCodeCountdown;
import me.solvoro.album.App;
import me.solvoro.album.bean.User;
import toast.ToastUtil;

/**
 * Bind a phone number to this account with an SMS code.
 */
public class BindPhoneActivity extends LoginPhoneActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        textViewTitle.setText("绑定手机号");
    }

    @Override
    public void submit() {
        presenter.bindPhone();
    }

    @Override
    public void startCountdown() {
        // Uses the same 60-second countdown with one-second ticks as login, but through the
        // bind-specific countdown listener.
        new BindPhoneCodeCountdown(this, 60000, 1000).start();
    }

    @Override
    public String getType() {
        return "bind";
    }

    @Override
    public void onLoginSuccess(User user) {
        ToastUtil.show(App.instance, "绑定成功");
        finish();
    }
}
