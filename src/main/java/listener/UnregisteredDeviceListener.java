/*
 * Answers the dialog shown for an unregistered device. Confirm closes it, opens LoginActivity and
 * finishes the hosting activity; cancel only closes it.
 */
package listener;

import android.content.Intent;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.LoginActivity;
import me.solvoro.album.mvp.fragment.CalFragment;

/**
 * <p>
 * 设备未注册，重新登录
 */
public class UnregisteredDeviceListener implements ConfirmDialog.ConfirmDialogListener {

    public final CalFragment fragment;

    public UnregisteredDeviceListener(CalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        // A detached fragment has no activity, so confirm then just closes the dialog.
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
