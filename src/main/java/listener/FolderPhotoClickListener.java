/*
 * Forwards a click on a photo inside a folder to FolderPhotoAdapter's listener, fetched through
 * the adapter's static getter, with the clicked view. A null listener drops the click.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.FolderPhotoAdapter;

/**
 * <p>
 * 相册照片的点击
 */
public class FolderPhotoClickListener implements View.OnClickListener {

    public final FolderPhotoAdapter adapter;

    public FolderPhotoClickListener(FolderPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (FolderPhotoAdapter.getItemClickListener(adapter) != null) {
            FolderPhotoAdapter.getItemClickListener(adapter).onItemClick(v);
        }
    }
}
