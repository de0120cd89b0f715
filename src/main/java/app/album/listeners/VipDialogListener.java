package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.VipActivity;

/**
 * <p>
 * 开通VIP的点击监听
 */
public class VipDialogListener implements ConfirmDialog.ConfirmDialogListener {

    public final VipActivity activity;

    public VipDialogListener(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        // The finish-after-pay flag is set before refreshUser(true), so it is already in place when the
        // presenter's result arrives.
        VipActivity.setFinishAfterPay(activity, true);
        activity.presenter.refreshUser(true);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
