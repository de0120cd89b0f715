/*
 * Shows one list of uploads in progress followed by finished uploads, each group led by a header
 * row that carries its count and a clear action. getItemCount, getItemViewType and
 * onBindViewHolder share one position layout: header, in-progress tasks, second header, finished
 * photos, with any empty group and its header left out. View type 1 selects a header holder and
 * the default type selects a transfer row. Row clicks go to a shared listener, while on headers
 * only the right-hand text is clickable.
 */
package me.solvoro.album.mvp.adapter;

import listener.ClearClickListener;
import listener.TransmitClickListener;

import album.transfer.UploadTask;

import album.camera.DensityUtil;
import album.camera.FormatUtil;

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

import java.io.File;
import java.util.List;
import java.util.Locale;

import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;

/**
 * 传输列表的适配器
 *
 */
public class TransmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Both lists are read by reference on every count and bind, so the caller must notify the
     * adapter after changing them.
     */
    public List<UploadTask> transmittingPhotos;
    public List<AlbumPhoto> finishedPhotos;//已完成的列表
    public TransmitAdapter.OnTransmitItemListener itemClickListener;

    public TransmitAdapter(Context context, List<UploadTask> transmittingPhotos,
                           List<AlbumPhoto> finishedPhotos) {
        this.context = context;
        this.transmittingPhotos = transmittingPhotos;
        this.finishedPhotos = finishedPhotos;
    }

    public static View.OnClickListener getClickListener(TransmitAdapter adapter) {
        return adapter.clickListener;
    }

    public static OnTransmitItemListener getItemClickListener(TransmitAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Adds one header per non-empty group: 2 in progress and 3 finished give 2+3+2 = 7 rows,
        // and two empty lists give 0.
        int size = transmittingPhotos.size() + finishedPhotos.size();
        if (transmittingPhotos.size()>0) {
            size++;
        }
        if (finishedPhotos.size()>0) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        //第一个分组标题
        if (position == 0) {
            return 1;
        }
        //已完成的分组标题
        if (transmittingPhotos.size()>0&&finishedPhotos.size()>0
                &&(position == transmittingPhotos.size() + 1)) {
            return 1;
        }
        // Other positions get the default type 0, which onCreateViewHolder turns into a transfer
        // row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (getItemViewType(i) == 1) {//分组标题
            // With tasks in progress, position 0 is their header and any other header is the
            // finished one; without tasks, the single header belongs to finished photos.
            if (transmittingPhotos.size()>0) {//有进行中的
                if (i == 0) {//进行中
                    ClearHolder clearHolder = (ClearHolder) viewHolder;
                    clearHolder.leftTv.setText(String.format(Locale.CHINA,"进行中%d",transmittingPhotos.size()));
                    clearHolder.rightTv.setText("清除任务");
                }else {//已完成
                    ClearHolder clearHolder = (ClearHolder) viewHolder;
                    clearHolder.leftTv.setText(String.format(Locale.CHINA,"已完成%d",finishedPhotos.size()));
                    clearHolder.rightTv.setText("清除记录");
                }
            }else{//没有进行中的
                ClearHolder clearHolder = (ClearHolder) viewHolder;
                clearHolder.leftTv.setText(String.format(Locale.CHINA,"已完成%d",finishedPhotos.size()));
                clearHolder.rightTv.setText("清除记录");
            }
        }
        else {//正常的
            AlbumPhoto albumPhoto;
            // Rows 1..T map to task index i-1. When T is 0 no row reaches this branch, because
            // position 0 is then a header.
            if (i<=transmittingPhotos.size()){//进行中的
                UploadTask task = transmittingPhotos.get(i - 1);
                // Encrypting, waiting and failed tasks show a fixed label; any other status shows
                // uploaded size over total size.
                albumPhoto = task.getPhoto();
                //加密状态
                if(albumPhoto.getStatus()== AlbumPhoto.STATUS_ENCRYPTING){
                    ((TransmitHolder)viewHolder).textViewStatus.setText("↑加密中");
                } else if(albumPhoto.getStatus()== AlbumPhoto.STATUS_WAITTING){
                    ((TransmitHolder)viewHolder).textViewStatus.setText("↑等待中");
                } else if(albumPhoto.getStatus()== AlbumPhoto.STATUS_FAILED){
                    ((TransmitHolder)viewHolder).textViewStatus.setText("↑失败重试");
                }else {
                    ((TransmitHolder)viewHolder).textViewStatus.setText(
                            String.format("↑%s/%s",
                                    FormatUtil.formatSize(task.getUploadedSize()),
                                    FormatUtil.formatSize(task.getTotalSize())));
                }

            }else{//已完成的
                int index;
                // Finished rows skip the in-progress header, the T tasks and the finished header,
                // so with T = 2 position 4 gives index 0. With no tasks only the single header is
                // skipped, so position 1 gives index 0.
                if (transmittingPhotos.size()>0){
                    index = i - transmittingPhotos.size()-2;
                }else{
                    index = i-1;
                }
                albumPhoto = finishedPhotos.get(index);
                ((TransmitHolder)viewHolder).textViewStatus.setText(String.format("↑%s",
                        FormatUtil.formatSize(albumPhoto.getSize())));
            }
            // 决定显示哪个路径：优先显示真实路径，次选加密文件
            String displayPath = null;
            // getVideo() == 1 marks a video; any other value takes the image branch.
            if (albumPhoto.getVideo()==1){
                // 视频：优先真实路径（如果存在），否则使用加密缩略图
                if(albumPhoto.getLocalPath()!=null&&new File(albumPhoto.getLocalPath()).exists()){
                    displayPath = albumPhoto.getLocalPath();
                } else {
                    displayPath = albumPhoto.getEncryptThumb();
                }
            }else {
                // 图片：优先真实路径（如果存在），否则使用加密路径
                if(albumPhoto.getLocalPath()!=null&&new File(albumPhoto.getLocalPath()).exists()){
                    displayPath = albumPhoto.getLocalPath();
                } else {
                    displayPath = albumPhoto.getEncryptPath();
                }
            }
            // The fallback path may itself be missing, so existence is checked again; the reset
            // clears a placeholder left on a recycled row, and the clear drops its earlier image.
            ImageLoader.getInstance().getRequestManager().clear(((TransmitHolder)viewHolder).imageView);
            ((TransmitHolder)viewHolder).imageView.setImageDrawable(null);
            // A null path and a path to a missing file both end with the placeholder background
            // and no image.
            if (displayPath!=null){
                ((TransmitHolder)viewHolder).imageView.setBackgroundResource(0);
                if (new File(displayPath).exists()){
                    String imagePath = "file://" + displayPath;
                    ImageLoader.getInstance().loadWithTransform(
                            ((TransmitHolder)viewHolder).imageView, imagePath, DensityUtil.dp2px(context, 16.0F));
                } else {
                    ((TransmitHolder)viewHolder).imageView.setBackgroundResource(R.drawable.img_placeholder);
                }
            }else {
                ((TransmitHolder)viewHolder).imageView.setBackgroundResource(R.drawable.img_placeholder);
            }
            ((TransmitHolder)viewHolder).name.setText(albumPhoto.getName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Type 1 inflates the header layout and every other type a transfer row, matching
        // getItemViewType.
        if (i==1) {
            return new ClearHolder(layoutInflater.inflate(R.layout.item_clear, viewGroup, false));
        }else{
            return new TransmitHolder(layoutInflater.inflate(R.layout.item_transmit,
                    viewGroup, false));
        }
    }

    /**
     * 设置item点击事件监听
     */
    public void setOnItemClickListener(TransmitAdapter.OnTransmitItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 传输项的点击事件
     */
    public interface OnTransmitItemListener {

        /**
         * 传输项的点击事件
         */
        void onClick(View v);

        void onItemClick(int position);

    }

    // 传输item项的点击监听器
    public View.OnClickListener clickListener = new TransmitClickListener(this);

    /**
     * Rows attach the adapter-wide clickListener to the whole item view.
     */
    public class TransmitHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textView_status)
        public TextView textViewStatus;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.imageView)
        public ImageView imageView;

        public TransmitHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }


    public class ClearHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textView_left)
        public TextView leftTv;
        @BindView(R.id.textView_right)
        public TextView rightTv;

        public ClearHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // On a header only the right-hand text is clickable, and its listener receives both
            // this holder and the outer adapter.
            rightTv.setOnClickListener(
                    new ClearClickListener(this,TransmitAdapter.this));
        }
    }
}
