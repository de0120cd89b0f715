/*
 * Sign-in entry screen with a full-window background and two buttons. One opens phone login in
 * "login" mode; the other opens CalActivity with mode 1. The screen closes itself when a
 * LoginSuccessEvent arrives on the event bus.
 */
package me.solvoro.album.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import app.album.EventBus;

import me.solvoro.album.R;
import me.solvoro.album.bean.LoginSuccessEvent;
import me.solvoro.album.mvp.base.CommonActivity;

public class LoginActivity extends CommonActivity {


    @Override
    public boolean allowsStatusBarPadding() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.calendar, R.id.phoneLogin})
    public void onClick(View v) {
        // Stays null for any other id, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.phoneLogin:
                intent = new Intent(this, LoginPhoneActivity.class);
                intent.putExtra("mode", "login");
                break;
            case R.id.calendar:
                intent = new Intent(this, CalActivity.class);
                // The "mode" extra is an int here but a String for phone login; each target has to
                // read it with the matching type.
                intent.putExtra("mode", 1);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(0, 0, true);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_login);
        // Finishes on any login success; the subscription goes through addDisposable.
        addDisposable(EventBus.getDefault().toObservable(LoginSuccessEvent.class).subscribe(
                (event -> {
                    finish();
                })
        ));
    }
}
