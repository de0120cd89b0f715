/*
 * Collects the phone number and the code from two fields. The presenter pulls them through
 * getPhone, getCode and getType, and reports back through onSendCodeResult and onLoginSuccess. The
 * sending flag blocks repeated taps on the send button from the moment of the request. It can be
 * reset directly or through the static setSending. Subclasses change the behaviour by overriding
 * submit, startCountdown, getType and onLoginSuccess.
 */
package me.solvoro.album.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.album.EventBus;
import app.album.listeners.LoginCodeCountdown;
import app.presenter.AccountPresenter;
import app.view.BindPhoneView;
import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.LoginSuccessEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.base.CommonMvpActivity;
import toast.ToastUtil;

/**
 * Log in with a phone number and an SMS code.
 */
public class LoginPhoneActivity extends CommonMvpActivity<AccountPresenter> implements BindPhoneView {

    public TextView textViewTitle;
    public TextView textViewSend;
    public EditText editTextPhone;
    public EditText editTextCode;
    /**
     * True while a code request is pending or its countdown is running. This class clears it only
     * when a send fails.
     */
    public boolean sending;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 0, true);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewSend = findViewById(R.id.textViewSend);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextCode = findViewById(R.id.editTextCode);
        textViewTitle.setText("手机号登录");
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        textViewSend.setOnClickListener(v -> {
            // The tap is ignored while a send is in progress or when the phone field is blank
            // after trimming; for example, "   " counts as empty.
            if (!sending && !TextUtils.isEmpty(getPhone())) {
                sending = true;
                presenter.sendCode();
            }
        });
        findViewById(R.id.textViewConfirm).setOnClickListener(v -> submit());
    }

    public void submit() {
        presenter.login();
    }

    public void startCountdown() {
        new LoginCodeCountdown(this, 60000, 1000).start();
    }

    @Override
    public String getPhone() {
        return editTextPhone.getText().toString().trim();
    }

    @Override
    public String getType() {
        // The type comes from the caller's "mode" extra and is null when the caller did not set
        // one.
        return getIntent().getStringExtra("mode");
    }

    @Override
    public String getCode() {
        return editTextCode.getText().toString().trim();
    }

    @Override
    public void onSendCodeResult(boolean success, String msg) {
        if (success) {
            startCountdown();
        } else {
            // A failed send re-enables the send button at once and shows the server message. After
            // a successful send the flag stays set while the countdown runs.
            sending = false;
            ToastUtil.show(App.instance, msg);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        // Posted before the main screen opens, so other screens can react to the new login.
        EventBus.getDefault().post(new LoginSuccessEvent());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * A static setter that returns the value it stored, so the caller can set the flag and use it
     * in one expression.
     */
    public static boolean setSending(LoginPhoneActivity activity, boolean sending) {
        activity.sending = sending;
        return sending;
    }
}
