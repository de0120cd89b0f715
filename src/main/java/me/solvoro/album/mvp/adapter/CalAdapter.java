/*
 * Shows a list of drawable resources, one image per row, with one click listener built from the
 * adapter attached to every row. The item count follows the images array, so a null array gives an
 * empty list rather than an exception.
 */
package me.solvoro.album.mvp.adapter;

import listener.CalClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.solvoro.album.R;

public class CalAdapter extends RecyclerView.Adapter<CalAdapter.NumHolder> {
    public Context context;
    public int[] images;

    /**
     * Created once with the adapter, so every holder shares it; reassigning it later affects only
     * holders created afterwards.
     */
    public View.OnClickListener clickListener = new CalClickListener(this);
    public ItemClickListener listener;

    public CalAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public void onBindViewHolder(@NonNull NumHolder numHolder, int i) {
        // The entry at position i is used directly as the drawable resource id for that row.
        numHolder.imageView.setImageResource(images[i]);
    }

    @NonNull
    @Override
    public NumHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // rv_cal is inflated without attaching; RecyclerView adds the row itself and the parent
        // still supplies layout params.
        return new NumHolder(LayoutInflater.from(context).inflate(R.layout.rv_cal, viewGroup, false));
    }

    public class NumHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;

        public NumHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
