/*
 * Forwards a click on a local-photo item view to the item click listener the LocalPhotoAdapter
 * holds at click time, and drops the click when none is set.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.LocalPhotoAdapter;

/**
 * <p>
 * 本地图片的点击
 */
public class LocalPhotoClickListener implements View.OnClickListener {

    public final LocalPhotoAdapter adapter;

    public LocalPhotoClickListener(LocalPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (LocalPhotoAdapter.getItemClickListener(adapter) != null) {
            LocalPhotoAdapter.getItemClickListener(adapter).onClick(v);
        }
    }
}
