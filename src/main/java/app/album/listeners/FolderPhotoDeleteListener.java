/*
 * Handles the delete dialog in FolderPhotoActivity. On confirm it hands the adapter's current
 * selection to the presenter. On cancel it only closes the dialog, and the selection is left as it
 * was.
 */
package app.album.listeners;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.FolderPhotoActivity;

/**
 * <p>
 * 确认后交由presenter处理已选中的素材
 */
public class FolderPhotoDeleteListener implements ConfirmDialog.ConfirmDialogListener {

    public final FolderPhotoActivity activity;

    public FolderPhotoDeleteListener(FolderPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // After dismissing, the selected photos go to deleteSelectedPhotos.
        dialog.dismiss();
        activity.presenter.deleteSelectedPhotos(FolderPhotoActivity.getAdapter(activity).getSelectedPhotos());
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
