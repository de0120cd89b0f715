/*
 * On confirm, opens FolderChooseActivity from FolderPhotoActivity for a result under
 * REQUEST_SELECT_FOLDER, so the chosen folder returns through FolderPhotoActivity's result
 * handling. Cancel only closes the dialog.
 */
package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import android.content.Intent;

import me.solvoro.album.R;
import me.solvoro.album.mvp.activity.FolderChooseActivity;
import me.solvoro.album.mvp.activity.FolderPhotoActivity;

/**
 * <p>
 * 打开文件夹选择界面
 */
public class FolderPhotoToChooseListener implements ConfirmDialog.ConfirmDialogListener {

    public final FolderPhotoActivity activity;

    public FolderPhotoToChooseListener(FolderPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(activity, FolderChooseActivity.class);
        activity.startActivityForResult(intent, FolderPhotoActivity.REQUEST_SELECT_FOLDER);
        // Uses the app's horizontal slide animations in place of the default transition; the call
        // follows the start so it applies to that transition.
        activity.overridePendingTransition(R.anim.h_to_right, R.anim.h_to_left);
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
