/*
 * Turns a ConfirmDialog answer about automatic cloud backup on FirstSetActivity into a stored
 * preference and a matching icon state. Confirming saves false under "upload_cloud" and deselects
 * the cloud icon. Cancelling saves true and selects it.
 */
package app.album.listeners;

import album.camera.SharedPrefsHelper;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.App;
import me.solvoro.album.mvp.activity.FirstSetActivity;

/**
 * <p>
 * 开启关闭自动同步备份
 */
public class FirstSetCloudListener implements ConfirmDialog.ConfirmDialogListener {

    public final FirstSetActivity activity;

    public FirstSetCloudListener(FirstSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        SharedPrefsHelper.putValue(App.instance, "upload_cloud", false);
        activity.imageViewCloud.setSelected(false);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
        SharedPrefsHelper.putValue(App.instance, "upload_cloud", true);
        activity.imageViewCloud.setSelected(true);
    }
}
