/*
 * On confirm, leaves VipActivity for BindPhoneActivity with a plain startActivity, so no result
 * comes back, and uses the horizontal slide transition. Cancel only closes the dialog.
 */
package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import android.content.Intent;

import me.solvoro.album.R;
import me.solvoro.album.mvp.activity.BindPhoneActivity;
import me.solvoro.album.mvp.activity.VipActivity;

/**
 * <p>
 * 弹窗前往绑定手机号
 */
public class VipToBindPhoneListener implements ConfirmDialog.ConfirmDialogListener {

    public final VipActivity activity;

    public VipToBindPhoneListener(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.h_to_right, R.anim.h_to_left);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
