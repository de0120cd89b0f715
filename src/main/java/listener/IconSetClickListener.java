/*
 * Forwards an icon click to IconSetAdapter's listener through its static getter, with the clicked
 * view. The click is dropped while the listener is null.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.IconSetAdapter;

/**
 * <p>
 * 图标的点击
 */
public class IconSetClickListener implements View.OnClickListener {

    public final IconSetAdapter adapter;

    public IconSetClickListener(IconSetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (IconSetAdapter.getItemClickListener(adapter) != null) {
            IconSetAdapter.getItemClickListener(adapter).onItemClick(v);
        }
    }
}
