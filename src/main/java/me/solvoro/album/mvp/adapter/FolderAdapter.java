/*
 * Lists folders with a cover image, title and photo count. A folder whose realPath is non-null
 * shows that cover, preferring a matching file under the app's files directory. A null path clears
 * any earlier cover and shows a placeholder background instead. One click listener built from the
 * adapter is attached to every row.
 */
package me.solvoro.album.mvp.adapter;

import listener.FolderClickListener;

import album.camera.DensityUtil;

import app.loader.ImageLoader;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;
import java.util.Locale;

import me.solvoro.album.R;
import me.solvoro.album.bean.Folder;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    public Context context;
    public List<Folder> folders;
    public String cacheDir;

    public View.OnClickListener clickListener = new FolderClickListener(this);

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
        cacheDir = context.getFilesDir().getAbsolutePath();
    }

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder folderHolder, int i) {
        Folder folder = folders.get(i);

        String path = folder.realPath();
        if (path != null) {
            // Removes the placeholder background that a recycled row may still carry from a folder
            // without a cover.
            folderHolder.imageView.setBackgroundResource(0);
            // Use the copy under the app's files dir if it exists
            String cache = cacheDir + Uri.parse(path).getPath();
            // Example: a realPath whose URI path is /a/cover.jpg is looked up as
            // <filesDir>/a/cover.jpg. If that file is absent, the original path is loaded
            // unchanged.
            if (new File(cache).exists()) {
                path = "file://" + cache;
            }
            // 16dp, converted to pixels for this screen, is passed to the loader's transform, as
            // in AllPhotoAdapter.
            ImageLoader.getInstance().loadWithTransform(folderHolder.imageView, path, DensityUtil.dp2px(context, 16.0F));
        } else {
            // A recycled row drops the earlier folder's cover (and any load still running for it).
            ImageLoader.getInstance().getRequestManager().clear(folderHolder.imageView);
            // With no drawable set, the folder background is the only thing the row's image view
            // shows.
            folderHolder.imageView.setImageDrawable(null);
            folderHolder.imageView.setBackgroundResource(R.drawable.img_bg_folder);
        }
        folderHolder.name.setText(folder.getTitle());
        // The count is formatted with %d under a fixed locale, so 12 shows as 12 whatever the
        // device locale is.
        folderHolder.num.setText(String.format(Locale.CHINA,"%d", folder.getPhoto_num()));
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.rv_folder, viewGroup, false));
    }

    public class FolderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.num)
        public TextView num;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
