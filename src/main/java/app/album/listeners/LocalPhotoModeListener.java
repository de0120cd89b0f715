/*
 * Carries a mode fixed when the dialog was built and forwards it with the user's answer to
 * LocalPhotoActivity.savePhotosOf. This lets one listener class serve different modes.
 */
package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.LocalPhotoActivity;

/**
 * <p>
 * 确认传1，取消传0，交由本地相册页处理
 */
public class LocalPhotoModeListener implements ConfirmDialog.ConfirmDialogListener {

    public final LocalPhotoActivity activity;
    /**
     * Not read here; it is passed unchanged to savePhotosOf on either button.
     */
    public final int mode;

    public LocalPhotoModeListener(LocalPhotoActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        LocalPhotoActivity.savePhotosOf(activity, mode, 1);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
        LocalPhotoActivity.savePhotosOf(activity, mode, 0);
    }
}
