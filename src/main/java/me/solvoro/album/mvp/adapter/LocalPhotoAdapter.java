/*
 * Shows a grid of local photos and videos and keeps a multi-selection over them, together with the
 * summed byte size of the chosen files. The selection state lives in selectedPhotos and
 * selectedSize, which the select, deselect, toggle and clear methods update together.
 * onBindViewHolder reads that list to mark each cell as chosen. Adding to the selection first asks
 * StorageUtil for free space and refuses below 50 MB. Row clicks go to one shared listener object
 * built from this adapter.
 */
package me.solvoro.album.mvp.adapter;

import listener.LocalPhotoClickListener;

import album.camera.DensityUtil;
import album.camera.FormatUtil;
import util.StorageUtil;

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

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.R;
import me.solvoro.album.bean.FileInfo;

/**
 * 本地图片的适配器
 */
public class LocalPhotoAdapter extends RecyclerView.Adapter<LocalPhotoAdapter.LocalHolder> {

    public Context context;
    /**
     * Backing list read by position in binding and in every selection method; an index passed to
     * those methods must lie inside it, or get throws.
     */
    public List<FileInfo> photos;
    public OnLocalPhotoClickListener itemClickListener;
    public List<FileInfo> selectedPhotos = new ArrayList<>();//已经选择了的图片
    /**
     * Running sum of getSize over selectedPhotos: raised on each add, lowered on each remove, and
     * reset to 0 on clear.
     */
    public long selectedSize;//已经选择的文件总大小

    public static View.OnClickListener getClickListener(LocalPhotoAdapter adapter) {
        return adapter.clickListener;
    }

    public static OnLocalPhotoClickListener getItemClickListener(LocalPhotoAdapter adapter) {
        return adapter.itemClickListener;
    }

    public List<FileInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public boolean hasSelection() {
        return selectedPhotos.size() > 0;
    }

    public LocalPhotoAdapter(Context context, List<FileInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
    /**
     * 获取已选择数量
     *
     * @return 已选择数量
     */
    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    /**
     * 取消选择单个项目
     *
     * @param index 项目索引
     */
    public void deselectItem(int index) {
        FileInfo photo = photos.get(index);
        // Deselecting an item that is not selected does nothing and triggers no redraw.
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            selectedSize -= photo.getSize();
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public LocalHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new LocalHolder(layoutInflater.inflate(R.layout.item_local_photo, viewGroup, false));
    }

    /**
     * 切换选择项目（反选）
     *
     * @param index 项目索引
     * @return false 如果空间不足未能选择，否则 true
     */
    public boolean toggleSelection(int index) {
        FileInfo photo = photos.get(index);
        if (!selectedPhotos.contains(photo)) {
            // 检查可用空间是否足够（至少需要 50MB）
            long availableSize = StorageUtil.getAvailableSize();
            // 50 * 1024 * 1024 is 52,428,800 bytes. With less free space the photo stays
            // unselected and false is returned; this is the only case where toggling returns
            // false.
            if (availableSize < 50 * 1024 * 1024) { // 50MB
                return false; // 空间不足，不添加
            }
            photo.setCreate_at(System.currentTimeMillis());//更新选择时间
            selectedPhotos.add(photo);
            selectedSize += photo.getSize();
            notifyItemChanged(index);
        } else {
            // 已选择，取消选择
            selectedPhotos.remove(photo);
            selectedSize -= photo.getSize();
            notifyItemChanged(index);
        }
        return true;
    }

    /**
     * 清除所有选择
     */
    public void clearSelection() {
        selectedPhotos.clear();
        selectedSize = 0;
        // A full refresh is used because any row may have shown a checked state.
        notifyDataSetChanged();
    }

    /**
     * 选择单个项目
     *
     * @param index 项目索引
     * @param notify 是否立即通知UI更新
     */
    public boolean selectItem(int index, boolean notify) {
        FileInfo photo = photos.get(index);
        // Returns true only when the item is newly added. An item that is already selected, or one
        // refused for low space, yields false, which lets selectRange tell whether anything
        // changed.
        if (!selectedPhotos.contains(photo)) {
            // 检查可用空间是否足够（至少需要 50MB）
            long availableSize = StorageUtil.getAvailableSize();
            if (availableSize < 50 * 1024 * 1024) { // 50MB
                return false; // 空间不足，不添加
            }
            photo.setCreate_at(System.currentTimeMillis());
            selectedPhotos.add(photo);
            selectedSize += photo.getSize();
            if (notify) {
                notifyItemChanged(index);
            }
            return true;
        }
        return false;
    }

    /**
     * 批量选择范围内的项目
     *
     * @param startIndex 起始索引
     * @param endIndex 结束索引
     */
    public void selectRange(int startIndex, int endIndex) {
        // Only negative bounds are rejected. A start above the end runs zero iterations, and an
        // end at or past photos.size() makes selectItem throw. Both ends are included, so 2..4
        // tries three items.
        if (startIndex < 0 || endIndex < 0) return;

        boolean hasChanges = false;

        for (int i = startIndex; i <= endIndex; i++) {
            // Per-item notifications are suppressed here and replaced by one full refresh after
            // the loop.
            if (selectItem(i, false)) {
                hasChanges = true;
            }
        }

        if (hasChanges) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LocalHolder localHolder, int position) {
        FileInfo fileInfo = photos.get(position);
        String imagePath = fileInfo.getPath();

        // 处理本地文件路径
        if (imagePath != null && imagePath.startsWith("/")) {
            imagePath = "file://" + imagePath;
        }

        // 加载图片
        ImageLoader.getInstance().loadTransformed(localHolder.imageView,imagePath,
                DensityUtil.dp2px(context,16.0F));
        
        // 显示选择图标并设置选择状态
        localHolder.imageViewChoose.setVisibility(View.VISIBLE);
        // Selection is tested by list membership, so it follows FileInfo equality.
        localHolder.imageViewChoose.setSelected(selectedPhotos.contains(fileInfo));
        
        // 设置视频相关信息
        if(fileInfo.isVideo()){
            localHolder.imageViewVideo.setVisibility(View.VISIBLE);
            // The cast binds before the division: getDuration is truncated to int and then divided
            // by 1000, so 65400 formats as 65.
            localHolder.textViewDuration.setText(
                FormatUtil.formatDuration((int) fileInfo.getDuration() / 1000));
        }else{
            localHolder.imageViewVideo.setVisibility(View.GONE);
            // Non-video rows hide the badge and empty the text, since a recycled holder may still
            // show an earlier video's duration.
            localHolder.textViewDuration.setText("");
        }
    }

    /**
     * 设置item点击事件监听
     */
    public void setOnItemClickListener(OnLocalPhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 图片的点击事件
     */
    public interface OnLocalPhotoClickListener {

        /**
         * 图片的点击事件
         */
        void onClick(View v);


    }

    // 图片的点击监听器
    public View.OnClickListener clickListener = new LocalPhotoClickListener(this);

    /**
     * Each holder attaches the adapter-wide clickListener to its whole row. That listener is
     * already set when holders are created, because field initializers run while the adapter is
     * constructed.
     */
    public class LocalHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;
        @BindView(R.id.imageView_video)
        public ImageView imageViewVideo;
        @BindView(R.id.textView_duration)
        public TextView textViewDuration;
        @BindView(R.id.imageView_choose)
        public ImageView imageViewChoose;

        public LocalHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }

}
