/*
 * Its target is fixed when it is built, so one class serves BaseActivity's space and VIP dialogs,
 * told apart only by openVip.
 */
package base;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.base.BaseActivity;

/**
 * Confirm of BaseActivity's space and VIP dialogs: opens the VIP page, or phone binding.
 */
public class ConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    public final BaseActivity activity;
    public final boolean openVip;

    public ConfirmListener(BaseActivity activity, boolean openVip) {
        this.activity = activity;
        this.openVip = openVip;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // The dialog closes before the next screen is launched.
        dialog.dismiss();
        if (openVip) {
            BaseActivity.launchVip(activity);
        } else {
            BaseActivity.launchBindPhone(activity);
        }
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
