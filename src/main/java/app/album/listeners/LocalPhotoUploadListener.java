/*
 * Sets the upload button's selected state in LocalPhotoActivity from a ConfirmDialog answer:
 * confirm deselects it and cancel selects it. The dialog is dismissed first in both cases.
 */
package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.LocalPhotoActivity;

/**
 * <p>
 * 切换上传按钮的选中状态
 */
public class LocalPhotoUploadListener implements ConfirmDialog.ConfirmDialogListener {

    public final LocalPhotoActivity activity;

    public LocalPhotoUploadListener(LocalPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        activity.textViewUpload.setSelected(false);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
        activity.textViewUpload.setSelected(true);
    }
}
