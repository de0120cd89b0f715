/*
 * Forwards an icon click in CalIconAdapter to its listener with the clicked view. A null listener
 * means the click is dropped.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.CalIconAdapter;

/**
 * <p>
 * 图标的点击
 */
public class CalIconClickListener implements View.OnClickListener {

    public final CalIconAdapter adapter;

    public CalIconClickListener(CalIconAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(v);
        }
    }
}
