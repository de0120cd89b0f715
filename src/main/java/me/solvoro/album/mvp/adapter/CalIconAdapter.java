/*
 * Lists selectable icons, each with a label, and marks the one at selectedPosition as chosen.
 * Icons and names are parallel arrays indexed by position. The count comes from icons, so names
 * must hold at least as many entries. setSelectedPosition moves the mark and rebinds every row,
 * and one click listener built from the adapter is shared by all rows.
 */
package me.solvoro.album.mvp.adapter;

import listener.CalIconClickListener;

import album.camera.DensityUtil;

import app.loader.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.solvoro.album.R;

public class CalIconAdapter extends RecyclerView.Adapter<CalIconAdapter.IconHolder> {
    public Context context;
    public int[] icons;
    public String[] names;
    /**
     * Index of the marked row; a value outside 0 to count-1, such as -1, marks no row.
     */
    public int selectedPosition;

    public View.OnClickListener clickListener = new CalIconClickListener(this);
    public ItemClickListener listener;

    public CalIconAdapter(Context context, int[] icons, String[] names, int selectedPosition) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.selectedPosition = selectedPosition;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.length;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh rebinds both the previously marked row and the new one. When the
        // selection moves from 2 to 5, rows 2 and 5 both change state.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.rv_cal_icon, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder iconHolder, int i) {
        // 10dp, converted to pixels for the current screen density, is passed to the loader's
        // transform.
        ImageLoader.getInstance().loadResourceTransformed(iconHolder.imageView, icons[i], DensityUtil.dp2px(context, 10.0F));
        iconHolder.textViewName.setText(names[i]);
        // Set on every bind, so a recycled holder does not keep a stale mark.
        iconHolder.imageViewChoose.setSelected(i == selectedPosition);
    }

    public class IconHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;

        @BindView(R.id.name)
        public TextView textViewName;

        @BindView(R.id.imageViewChoose)
        public ImageView imageViewChoose;

        public IconHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
