/*
 * Passes a click on a grid image view to the NumAdapter's current item click listener, which is
 * looked up on every click, and ignores it when none is set.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.NumAdapter;

/**
 * <p>
 * 九宫格图片的点击
 */
public class NumClickListener implements View.OnClickListener {

    public final NumAdapter adapter;

    public NumClickListener(NumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (NumAdapter.getItemClickListener(adapter) != null) {
            NumAdapter.getItemClickListener(adapter).onClick(v);
        }
    }
}
