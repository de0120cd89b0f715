/*
 * Shows a list of Folder items in a RecyclerView, each row with a cover image, a title and a photo
 * count. Row holders bind their views with ButterKnife and all share one FolderChooseClickListener
 * built around this adapter. That listener can reach the caller's ItemClickListener through the
 * static getters. Covers load through the ImageLoader singleton, from a copy under the app's files
 * directory when one exists, otherwise from the cover string as given.
 */
package me.solvoro.album.mvp.adapter;

import listener.FolderChooseClickListener;

import album.camera.DensityUtil;

import app.loader.ImageLoader;

import android.content.Context;
import android.net.Uri;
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
import me.solvoro.album.bean.Folder;

public class FolderChooseAdapter extends RecyclerView.Adapter<FolderChooseAdapter.FolderHolder> {

    /**
     * The list is held by reference; getItemCount and onBindViewHolder read it directly, so the
     * caller must notify the adapter after changing it.
     */
    public List<Folder> folders;
    public Context context;
    public ItemClickListener itemClickListener;
    /**
     * Absolute path of the app's private files directory, read once in the constructor and used as
     * the root for local cover copies.
     */
    public String filesDir;

    public FolderChooseAdapter(Context context,List<Folder> folders){
        this.context = context;
        this.folders = folders;
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    /**
     * Field initializers run before the constructor body, so this listener receives the adapter
     * before context and folders are assigned.
     */
    public View.OnClickListener clickHandler = new FolderChooseClickListener(this);

    public static View.OnClickListener getClickHandler(FolderChooseAdapter adapter) {
        return adapter.clickHandler;
    }

    public static ItemClickListener getItemClickListener(FolderChooseAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        final Folder folder = folders.get(position);
        String cover = folder.realPath();
        if(null != cover){
            // Removes the empty_photo background that an earlier bind may have left on this
            // recycled row.
            holder.imageView.setBackgroundResource(0);
            //优先使用本地缓存,其次远程加载
            String localPath = filesDir +  Uri.parse(cover).getPath();
            if((new File(localPath).exists())){
                cover = "file://" + localPath;
            }
            ImageLoader.getInstance()
                    .loadWithTransform(holder.imageView,cover, DensityUtil.dp2px(context,16));
        }else{
            // A recycled row drops the earlier folder's cover (and any load still running for it).
            ImageLoader.getInstance().getRequestManager().clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(R.drawable.empty_photo);
        }
        holder.name.setText(folder.getTitle());
        // Locale.CHINA is fixed, so the count's digits do not depend on the device locale.
        holder.num.setText(String.format(Locale.CHINA,"%d",folder.getPhoto_num()));
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.view_folder_choose_item, parent, false));
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class FolderHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_name)
        public TextView name;
        @BindView(R.id.tv_photo_num)
        public TextView num;
        @BindView(R.id.iv_photo)
        public ImageView imageView;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(clickHandler);
        }

    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
