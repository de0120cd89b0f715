/*
 * Lists camera pictures with a thumbnail, password text and creation time, and reports row taps
 * and delete taps by position. onBindViewHolder turns absolute file paths into file URIs and
 * formats the timestamp, which is in seconds, with a shared date format. Each holder's two click
 * handlers read the adapter position at tap time and pass it to the CameraActionListener set by
 * setListener.
 */
package me.solvoro.album.mvp.adapter;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.solvoro.album.R;
import me.solvoro.album.bean.CameraPic;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraHolder> {
    public Context context;
    public List<CameraPic> pictures;

    public CameraAdapter(Context context, List<CameraPic> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public CameraActionListener listener;

    /**
     * Formats in the device's default time zone; one instance serves all binds, which run on the
     * main thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public void setListener(CameraActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CameraHolder cameraHolder, int i) {
        CameraPic pic = pictures.get(i);
        String path = pic.getPath();
        if (path != null && path.startsWith("/")) {
            path = "file://" + path;
        }
        ImageLoader.getInstance().loadWithTransform(cameraHolder.imageView, path, DensityUtil.dp2px(context, 16.0F));
        cameraHolder.textViewPwd.setText(pic.getPassword());
        // create_at is in seconds
        cameraHolder.textViewTime.setText(dateFormat.format(new Date(pic.getCreate_at() * 1000L)));
    }

    @NonNull
    @Override
    public CameraHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CameraHolder(LayoutInflater.from(context).inflate(R.layout.rv_camera, viewGroup, false));
    }

    public class CameraHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;

        @BindView(R.id.imageViewDelete)
        public ImageView imageViewDelete;

        @BindView(R.id.textViewPwd)
        public TextView textViewPwd;

        @BindView(R.id.textViewTime)
        public TextView textViewTime;

        public CameraHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                // The position is read at tap time, not at bind time, so it stays correct after
                // insertions or removals. It is -1 while the row is detached or being removed, and
                // the range check filters that out along with a missing listener.
                int position = getAdapterPosition();
                if (listener != null && position >= 0 && position < getItemCount()) {
                    listener.onItemClick(position);
                }
            });
            // The delete button handles its own clicks, so a delete tap reports onDeleteClick
            // without also firing onItemClick.
            imageViewDelete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position >= 0 && position < getItemCount()) {
                    listener.onDeleteClick(position);
                }
            });
        }
    }

    /**
     * Callbacks receive the adapter position of the tapped row, already checked to lie within the
     * list.
     */
    public interface CameraActionListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }
}
