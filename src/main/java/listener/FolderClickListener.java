/*
 * Forwards a folder click to FolderAdapter's listener with the clicked view, and skips it while no
 * listener is set.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.FolderAdapter;

/**
 * <p>
 * 相册的点击
 */
public class FolderClickListener implements View.OnClickListener {

    public final FolderAdapter adapter;

    public FolderClickListener(FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(v);
        }
    }
}
