/*
 * Passes the clear click on a section header to TransmitAdapter's item click listener, as the
 * holder's adapter position.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.TransmitAdapter;

/**
 * <p>
 * 分组标题右侧的清除：把标题所在的位置交给传输列表（0 清除任务，另一个标题清除记录）
 */
public class ClearClickListener implements View.OnClickListener {

    public final TransmitAdapter.ClearHolder holder;
    public final TransmitAdapter adapter;

    public ClearClickListener(TransmitAdapter.ClearHolder holder, TransmitAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (TransmitAdapter.getItemClickListener(adapter) != null) {
            // The position is read at click time, so it follows rows that moved since binding.
            TransmitAdapter.getItemClickListener(adapter).onItemClick(holder.getAdapterPosition());
        }
    }
}
