/*
 * Shows a grid of album photos and videos, choosing an image source for each row and setting its
 * cloud, video and duration markers. Items with a non-empty id take an encrypted cover (videos) or
 * path (photos), decrypt it, and prefer a matching copy under the app's files directory. Other
 * items load their local encrypted thumb or file. One click listener instance built from this
 * adapter is attached to every row.
 */
package me.solvoro.album.mvp.adapter;

import listener.AllPhotoClickListener;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;

public class AllPhotoAdapter extends RecyclerView.Adapter<AllPhotoAdapter.LocalHolder> {
    public Context context;
    public List<AlbumPhoto> photos;

    public View.OnClickListener clickListener = new AllPhotoClickListener(this);

    /**
     * Files directory path, read once in the constructor and used as the prefix when looking for
     * local copies of cloud items.
     */
    public String cacheDir;

    public AllPhotoAdapter(Context context, List<AlbumPhoto> photos) {
        this.context = context;
        this.photos = photos;
        cacheDir = context.getFilesDir().getAbsolutePath();
    }

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LocalHolder localHolder, int i) {
        AlbumPhoto photo = photos.get(i);

        String path = null;
        // A non-empty id marks a cloud item; in both branches a non-zero duration marks a video.
        if (!TextUtils.isEmpty(photo.getId())) {
            localHolder.imageViewCloud.setVisibility(View.VISIBLE);
            if (photo.getDuration() != 0) {
                path = photo.getCover();
                if (!TextUtils.isEmpty(path)) {
                    // The stored value is encrypted and is decrypted with AesCrypto's key before
                    // it is used as a path or URI.
                    path = AesCrypto.decrypt(path, AesCrypto.getKey());

                    // Use the copy under the app's files dir if it exists
                    String cache = cacheDir + Uri.parse(path).getPath();
                    // Example: if the decrypted value's URI path is /a/b.jpg, the candidate is
                    // <filesDir>/a/b.jpg. If that file exists it replaces the decrypted value;
                    // otherwise the decrypted value is loaded as is.
                    if (new File(cache).exists()) {
                        path = "file://" + cache;
                    }
                }
            } else {
                path = photo.getPath();
                if (!TextUtils.isEmpty(path)) {
                    path = AesCrypto.decrypt(path, AesCrypto.getKey());

                    String cache = cacheDir + Uri.parse(path).getPath();
                    if (new File(cache).exists()) {
                        path = "file://" + cache;
                    }
                }
            }
        } else {
            localHolder.imageViewCloud.setVisibility(View.GONE);
            if (photo.getDuration() != 0) {
                path = "file://" + photo.getEncryptThumb();
            } else {
                path = "file://" + photo.getEncryptPath();
            }
        }
        // Only a cloud item with an empty cover or path arrives here empty, and it gets the
        // placeholder drawable instead of a load.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().loadWithTransform(localHolder.imageView, path, DensityUtil.dp2px(context, 16.0F));
        } else {
            localHolder.imageView.setImageResource(R.drawable.img_bg_photo);
        }

        // Every branch sets both video views, so a recycled holder keeps nothing from its previous
        // item.
        if (photo.getDuration() != 0) {
            localHolder.imageViewVideo.setVisibility(View.VISIBLE);
            // The int cast applies before the division by 1000, so a duration of 65000 passes 65
            // to formatDuration.
            localHolder.textViewDuration.setText(FormatUtil.formatDuration((int) photo.getDuration() / 1000));
        } else {
            localHolder.imageViewVideo.setVisibility(View.GONE);
            localHolder.textViewDuration.setText("");
        }
    }

    @NonNull
    @Override
    public LocalHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LocalHolder(LayoutInflater.from(context).inflate(R.layout.rv_all_photo, viewGroup, false));
    }

    public class LocalHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;

        @BindView(R.id.imageViewCloud)
        public ImageView imageViewCloud;

        @BindView(R.id.imageViewVideo)
        public ImageView imageViewVideo;

        @BindView(R.id.textViewDuration)
        public TextView textViewDuration;

        public LocalHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
