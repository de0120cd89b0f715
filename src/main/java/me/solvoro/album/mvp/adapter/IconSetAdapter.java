/*
 * Shows a list of icons, each with an image resource, a name and a mark that is selected only on
 * the row at selectedIndex. Rows share one IconSetClickListener built around this adapter, which
 * reaches the caller's ItemClickListener through the static getters. Images load through the
 * ImageLoader singleton.
 */
package me.solvoro.album.mvp.adapter;

import listener.IconSetClickListener;

import album.camera.DensityUtil;

import app.loader.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;

import me.solvoro.album.R;

public class IconSetAdapter extends RecyclerView.Adapter<IconSetAdapter.IconHolder> {

    public Context context;
    /**
     * iconResIds and iconNames are parallel arrays. The row count comes from iconResIds, so
     * iconNames needs at least as many entries.
     */
    public int[] iconResIds;
    public String[] iconNames;
    public ItemClickListener itemClickListener;
    /**
     * Index of the marked row. No row is marked when the index falls outside 0 to count minus 1,
     * for example -1. After changing it, the caller must notify the adapter so rows redraw.
     */
    public int selectedIndex;

    public IconSetAdapter(Context context,int[] iconResIds,String[] iconNames,int selectedIndex){
        this.context = context;
        this.iconResIds = iconResIds;
        this.iconNames = iconNames;
        this.selectedIndex  = selectedIndex;
    }

    public View.OnClickListener clickHandler = new IconSetClickListener(this);

    public static View.OnClickListener getClickHandler(IconSetAdapter adapter) {
        return adapter.clickHandler;
    }

    public static ItemClickListener getItemClickListener(IconSetAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null icon array gives an empty list instead of a failure.
        return iconResIds == null ? 0 : iconResIds.length;
    }


    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        holder.textViewName.setText(iconNames[position]);
        holder.textView.setSelected(position == selectedIndex);
        // Icons load with a 10 dp value, where the photo adapters use 16 dp.
        ImageLoader.getInstance()
                .loadResourceTransformed(holder.imageView,iconResIds[position], DensityUtil.dp2px(context,10));
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.view_icon_item, parent, false));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class IconHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_photo)
        public ImageView imageView;
        @BindView(R.id.tv_name)
        public TextView textViewName;
        @BindView(R.id.iv_choose)
        public TextView textView;
        public IconHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(clickHandler);
        }

    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
