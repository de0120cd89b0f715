/*
 * Fills a fixed grid with drawable resources, one cell per entry of resIds, each bound by
 * position. Every cell sends its clicks to one shared listener built from this adapter. The static
 * getters expose that listener and the item listener; the item listener stays null until
 * setOnItemClickListener is called.
 */
package me.solvoro.album.mvp.adapter;

import listener.NumClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;

import me.solvoro.album.R;

/**
 * 九宫格图片的适配器
 */
public class NumAdapter extends RecyclerView.Adapter<NumAdapter.NumHolder> {

    public Context context;
    public int[] resIds;
    public OnNumItemClickListener itemClickListener;

    public NumAdapter(Context context,int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    public static View.OnClickListener getClickListener(NumAdapter adapter) {
        return adapter.clickListener;
    }

    public static OnNumItemClickListener getItemClickListener(NumAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty grid rather than throwing.
        return resIds==null?0:resIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull NumHolder numHolder, int position) {
        // position stays below resIds.length here, because getItemCount bounds it.
        numHolder.imageView.setImageResource(resIds[position]);
    }

    @NonNull
    @Override
    public NumHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new NumHolder(layoutInflater.inflate(R.layout.view_num, viewGroup, false));
    }

    /**
     * 设置item点击事件监听
     */
    public void setOnItemClickListener(OnNumItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 九宫格图片的点击事件
     */
    public interface OnNumItemClickListener {

        /**
         * 九宫格图片的点击事件
         */
        void onClick(View v);

    }

    // 图片的点击监听器
    public View.OnClickListener clickListener = new NumClickListener(this);

    /**
     * The holder is an inner class, so its constructor can read the adapter's clickListener and
     * attach it to the whole cell.
     */
    public class NumHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;


        public NumHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }

}
