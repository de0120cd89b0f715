/*
 * Forwards a click on an all-photos item to the adapter's listener, passing the clicked view. With
 * no listener set, the click is ignored.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.AllPhotoAdapter;

/**
 * <p>
 * 全部照片的点击
 */
public class AllPhotoClickListener implements View.OnClickListener {

    public final AllPhotoAdapter adapter;

    public AllPhotoClickListener(AllPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(v);
        }
    }
}
