/*
 * Handles clicks in TransmitActivity's transfer list. Position 0 is its own row ahead of the
 * tasks, so adapter position p maps to task p - 1. Tapping a failed upload resets it to waiting,
 * persists it and resubmits it to the queue.
 */
package app.album.listeners;

import album.transfer.TransferQueue;
import album.transfer.UploadTask;

import android.view.View;

import java.util.List;

import app.album.AlbumPhotoManager;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.mvp.activity.TransmitActivity;
import me.solvoro.album.mvp.adapter.TransmitAdapter;

/**
 * <p>
 * 传输中列表的item点击事件
 */
public class TransmitItemListener implements TransmitAdapter.OnTransmitItemListener {

    public final TransmitActivity activity;

    public TransmitItemListener(TransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int position = activity.recyclerView.getChildAdapterPosition(view);
        // Rejects position 0, NO_POSITION (-1) for an unbound view, and anything past the
        // adapter's end; the next check guards a task list shorter than the rows.
        if (position < 1 || position >= TransmitActivity.getAdapter(activity).getItemCount()) {
            return;
        }
        if (position > TransmitActivity.getTasks(activity).size()) {
            return;
        }
        // Space is checked before any state changes, so a failed task stays failed until there is
        // room.
        if (!activity.hasEnoughSpace()) {
            activity.showInsufficientSpaceDialog();
            return;
        }
        UploadTask task = (UploadTask) TransmitActivity.getTasks(activity).get(position - 1);
        // 状态为4的任务重新置为1并再次提交
        if (task.getPhoto().getStatus() == AlbumPhoto.STATUS_FAILED) {
            try {
                // Clears the cancelled flag that the clear-all path sets, then persists the
                // waiting status before resubmitting and redrawing the row.
                task.setCancelled(false);
                task.getPhoto().setStatus(AlbumPhoto.STATUS_WAITTING);
                AlbumPhotoManager.getInstance().update(task.getPhoto());
                TransferQueue.getInstance().submitSecondary(task);
                TransmitActivity.getAdapter(activity).notifyItemChanged(position);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // With tasks present, row 0 cancels each task, empties the list and the queue for this
        // pwdType, and shows the empty text if no rows remain. Any other case goes to
        // startDeleteAllPhotos.
        if (TransmitActivity.getTasks(activity).size() > 0 && position == 0) {
            for (UploadTask task : (List<UploadTask>) TransmitActivity.getTasks(activity)) {
                task.setCancelled(true);
            }
            TransmitActivity.getTasks(activity).clear();
            TransferQueue.getInstance().clear(activity.pwdType);
            TransmitActivity.getAdapter(activity).notifyDataSetChanged();
            if (TransmitActivity.getAdapter(activity).getItemCount() == 0) {
                activity.textViewData.setVisibility(View.VISIBLE);
            } else {
                activity.textViewData.setVisibility(View.GONE);
            }
            return;
        }
        TransmitActivity.startDeleteAllPhotos(activity);
    }
}
