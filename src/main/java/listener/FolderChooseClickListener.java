/*
 * Forwards a folder choice click to FolderChooseAdapter's listener, read through its static
 * getter, with the clicked view. Clicks are ignored until a listener is set.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.FolderChooseAdapter;

/**
 * <p>
 * 选择相册的点击
 */
public class FolderChooseClickListener implements View.OnClickListener {

    public final FolderChooseAdapter adapter;

    public FolderChooseClickListener(FolderChooseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (FolderChooseAdapter.getItemClickListener(adapter) != null) {
            FolderChooseAdapter.getItemClickListener(adapter).onItemClick(v);
        }
    }
}
