/*
 * Relays a click on a transfer item view to the TransmitAdapter's item click listener, looked up
 * afresh on each click; with none set the click does nothing.
 */
package listener;

import android.view.View;

import me.solvoro.album.mvp.adapter.TransmitAdapter;

/**
 * <p>
 * 传输项的点击
 */
public class TransmitClickListener implements View.OnClickListener {

    public final TransmitAdapter adapter;

    public TransmitClickListener(TransmitAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (TransmitAdapter.getItemClickListener(adapter) != null) {
            TransmitAdapter.getItemClickListener(adapter).onClick(v);
        }
    }
}
