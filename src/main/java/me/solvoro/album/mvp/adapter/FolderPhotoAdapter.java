/*
 * Shows a grid of AlbumPhoto items and keeps a multi-selection of at most 30 of them. Cells bind
 * their views with ButterKnife and all share one FolderPhotoClickListener built around the
 * adapter. That listener reaches the caller's ItemClickListener through the static getters. The
 * selection lives in selectedPhotos, and a cell draws its mark only while selectMode is on.
 * Selection methods notify the RecyclerView so marks redraw, unless the caller passes isNotify as
 * false. Cloud items, which have an id, get a decrypted path that is replaced by a file under the
 * app's files directory when a copy exists.
 */
package me.solvoro.album.mvp.adapter;

import listener.FolderPhotoClickListener;

import album.camera.AesCrypto;
import album.camera.DensityUtil;
import album.camera.FormatUtil;

import app.loader.ImageLoader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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
import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;

public class FolderPhotoAdapter extends RecyclerView.Adapter<FolderPhotoAdapter.LocalHolder> {

    public Context context;
    public List<AlbumPhoto> photos;
    /**
     * Selected items in the order they were picked. contains and remove depend on AlbumPhoto
     * equality, and getSelectedPhotos returns this same list.
     */
    public List<AlbumPhoto> selectedPhotos;
    public ItemClickListener itemClickListener;
    public String filesDir;


    /**
     * While false, cells hide the selection mark even if photos are still held in selectedPhotos.
     */
    public boolean selectMode;

    public FolderPhotoAdapter(Context context, List<AlbumPhoto> photos){
        this.context = context;
        this.photos = photos;
        selectedPhotos = new ArrayList<>();
        this.filesDir = context.getFilesDir().getAbsolutePath();

    }

    public View.OnClickListener clickHandler = new FolderPhotoClickListener(this);

    public static View.OnClickListener getClickHandler(FolderPhotoAdapter adapter) {
        return adapter.clickHandler;
    }

    public static ItemClickListener getItemClickListener(FolderPhotoAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @NonNull
    @Override
    public LocalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocalHolder(LayoutInflater.from(context).inflate(R.layout.view_folder_photo_item, parent, false));
    }

    public boolean hasSelectedPhotos(){
        return !selectedPhotos.isEmpty();
    }

    /**
     * Removes the photo if it is selected; otherwise adds it unless 30 are already held. Returns
     * false only in that full case, and redraws the cell on success. Example: with 30 selected, a
     * selected photo drops the count to 29 and returns true, while an unselected photo returns
     * false.
     */
    public boolean toggleSelection(int position){
        AlbumPhoto photo = photos.get(position);
        if(selectedPhotos.contains(photo)){
            selectedPhotos.remove(photo);
        }else{
            // 最多选择30张
            if(selectedPhotos.size() == 30){
                return false;
            }
            selectedPhotos.add(photo);
        }
        notifyItemChanged(position);
        return true;
    }
    /**
     * Unlike toggleSelection, this method never deselects. The cap is checked first, so at 30 it
     * returns false even for a photo that is already selected. It returns true only when the photo
     * was newly added.
     */
    public boolean selectPhoto(int position,boolean isNotify){
        if (selectedPhotos.size() == 30) {
            return false;
        }
        AlbumPhoto photo = photos.get(position);
        if (!selectedPhotos.contains(photo)) {
            selectedPhotos.add(photo);
            if (isNotify) {
                notifyItemChanged(position);
            }
            return true;
        }
        return false;
    }

    /**
     * Tries every position from fromPosition through endPosition inclusive. Adding stops once 30
     * are held, although the loop keeps running. One full redraw happens only if at least one
     * photo was added. If fromPosition is greater than endPosition, nothing is selected. Below the
     * cap, endPosition must be a valid position.
     */
    public void selectRange(int fromPosition,int endPosition){
        if(fromPosition < 0 || endPosition < 0){
            return;
        }
        int count = 0;
        for(int i=fromPosition;i <= endPosition;i++){
            if(selectPhoto(i,false)){
                count += 1;
            }
        }
        if(count != 0){
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount(){
        return selectedPhotos.size();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Full redraw, because every visible cell must show or hide its mark.
        notifyDataSetChanged();
    }

    public List<AlbumPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void clearSelection(){
        selectedPhotos.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LocalHolder holder, int position) {
        final AlbumPhoto photo = photos.get(position);
        String path = null;
        // 有id的为云端照片
        if (!TextUtils.isEmpty(photo.getId())) {
            holder.imageViewCloud.setVisibility(View.VISIBLE);
            // Cloud videos show their cover and cloud photos show their own path; both are stored
            // encrypted and are decrypted before the local-copy check.
            if (photo.getDuration() != 0) {
                path = photo.getCover();
                // 优先使用本地缓存,其次远程加载
                if (!TextUtils.isEmpty(path)) {
                    path = AesCrypto.decrypt(path, AesCrypto.getKey());
                    // 其次判断有没有
                    String localPath = filesDir + Uri.parse(path).getPath();
                    if ((new File(localPath).exists())) {
                        path = "file://" + localPath;
                    }
                }
            } else {
                path = photo.getPath();
                // 优先使用本地缓存,其次远程加载
                if (!TextUtils.isEmpty(path)) {
                    path = AesCrypto.decrypt(path, AesCrypto.getKey());
                    // 其次判断有没有
                    String localPath = filesDir + Uri.parse(path).getPath();
                    if ((new File(localPath).exists())) {
                        path = "file://" + localPath;
                    }
                }
            }
        }else{
            holder.imageViewCloud.setVisibility(View.GONE);
            // 1、视频
            if (photo.getDuration() != 0) {
                path = "file://" + photo.getEncryptThumb();
            } else {
                // 2、图片
                path = "file://" + photo.getEncryptPath();
            }
        }

        if(path != null){
            // Local files, including cached cloud copies, use loadWithTransform; other paths use
            // loadCropped. Both pass 16 dp.
            if(path.startsWith("file://")){
                ImageLoader.getInstance()
                        .loadWithTransform(holder.imageView,path, DensityUtil.dp2px(context,16));
            }else{
                ImageLoader.getInstance()
                        .loadCropped(holder.imageView,path, DensityUtil.dp2px(context,16));
            }

        }else{
            holder.imageView.setImageResource(R.drawable.empty_photo);
        }

        if(selectMode){
            holder.imageViewChoose.setVisibility(View.VISIBLE);
            holder.imageViewChoose.setSelected(selectedPhotos.contains(photo));
        }else{
            holder.imageViewChoose.setVisibility(View.GONE);
        }

        if(photo.getDuration() != 0){
            holder.imageViewVideo.setVisibility(View.VISIBLE);
            // The duration is cast to int and then divided by 1000 with integer division before
            // formatting, so 125500 gives 125.
            holder.textViewDuration.setText(FormatUtil.formatDuration((int)photo.getDuration() / 1000));
        }else{
            holder.imageViewVideo.setVisibility(View.GONE);
            // Cleared so that a recycled cell does not keep a previous video's duration.
            holder.textViewDuration.setText("");
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class LocalHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_cloud)
        public ImageView imageViewCloud;
        @BindView(R.id.iv_photo)
        public ImageView imageView;
        @BindView(R.id.iv_video_icon)
        public ImageView imageViewVideo;
        @BindView(R.id.iv_choose)
        public ImageView imageViewChoose;
        @BindView(R.id.tv_duration)
        public TextView textViewDuration;
        public LocalHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(clickHandler);
        }

    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
