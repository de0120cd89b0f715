/*
 * Drives the resend-code button of a BindPhoneActivity while a countdown runs. Each tick writes
 * the remaining whole seconds into its textViewSend. On finish the idle label is restored and the
 * activity's sending flag is cleared, so another code can be requested.
 */
package app.album.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

import me.solvoro.album.mvp.activity.BindPhoneActivity;

/**
 * <p>
 * 绑定手机号，验证码倒计时事件
 */
public class BindPhoneCodeCountdown extends CountDownTimer {

    public final BindPhoneActivity activity;

    public BindPhoneCodeCountdown(BindPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity.textViewSend != null) {
            activity.textViewSend.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }
        BindPhoneActivity.setSending(activity, false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.textViewSend != null) {
            // Integer division truncates, so 4,999 ms left shows as "4s".
            activity.textViewSend.setText(String.format(Locale.CHINA, "%ds", millisUntilFinished / 1000));
        }
    }
}
