/*
 * Forwards a key click to CalAdapter's listener with the clicked view, and does nothing while that
 * listener is null.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.CalAdapter;

/**
 * <p>
 * 计算器按键点击
 */
public class CalClickListener implements View.OnClickListener {

    public final CalAdapter adapter;

    public CalClickListener(CalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(v);
        }
    }
}
