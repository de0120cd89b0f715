/*
 * Drives the resend-code button on LoginPhoneActivity while a countdown runs. Each tick shows the
 * remaining whole seconds in textViewSend. On finish the idle label is restored and the activity's
 * sending flag is cleared, so another code can be requested.
 */
package app.album.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

import me.solvoro.album.mvp.activity.LoginPhoneActivity;

/**
 * <p>
 * 登录页面中，发送验证码倒计时事件
 */
public class LoginCodeCountdown extends CountDownTimer {

    public final LoginPhoneActivity activity;

    public LoginCodeCountdown(LoginPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.textViewSend != null) {
            activity.textViewSend.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }
        LoginPhoneActivity.setSending(activity, false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.textViewSend != null) {
            // Division truncates, so 59,400 ms left shows as "59s".
            activity.textViewSend.setText(String.format(Locale.CHINA, "%ds", millisUntilFinished / 1000));
        }
    }
}
