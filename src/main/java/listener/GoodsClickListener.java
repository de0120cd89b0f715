/*
 * Forwards a goods item click to GoodsAdapter's listener, looked up through its static getter, and
 * passes the clicked view. Nothing happens without a listener.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.GoodsAdapter;

/**
 * <p>
 * 会员商品点击
 */
public class GoodsClickListener implements View.OnClickListener {

    public final GoodsAdapter adapter;

    public GoodsClickListener(GoodsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (GoodsAdapter.getItemClickListener(adapter) != null) {
            GoodsAdapter.getItemClickListener(adapter).onItemClick(v);
        }
    }
}
