package app.album.listeners;

import app.presenter.PhotoPresenter;

import app.album.dialog.ConfirmDialog;

import me.solvoro.album.mvp.activity.FolderPhotoActivity;

/**
 * <p>
 * 确认后交由presenter处理已选中的素材
 */
public class FolderPhotoMoveListener implements ConfirmDialog.ConfirmDialogListener {

    public final FolderPhotoActivity activity;

    public FolderPhotoMoveListener(FolderPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // After dismissing, the selected photos go to deleteSelectedPhotos. The presenter is cast
        // to PhotoPresenter, so it must be one.
        dialog.dismiss();
        ((PhotoPresenter) activity.presenter).deleteSelectedPhotos(FolderPhotoActivity.getAdapter(activity).getSelectedPhotos());
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
