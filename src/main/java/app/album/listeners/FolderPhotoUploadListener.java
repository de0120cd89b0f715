/*
 * Confirm listener for FolderPhotoActivity that reads the activity's state through its static
 * accessors when a button is clicked.
 */
package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.FolderPhotoActivity;

/**
 * <p>
 * 确认后处理已选中的素材
 */
public class FolderPhotoUploadListener implements ConfirmDialog.ConfirmDialogListener {

    public final FolderPhotoActivity activity;

    public FolderPhotoUploadListener(FolderPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // The selection is read when confirm is clicked, through getAdapter, so changes made while
        // the dialog was open count.
        dialog.dismiss();
        // Confirming passes the adapter's currently selected photos to uploadPhotos. Cancelling
        // only closes the dialog.
        FolderPhotoActivity.uploadPhotos(activity, FolderPhotoActivity.getAdapter(activity).getSelectedPhotos());
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
