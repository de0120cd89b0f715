/*
 * Wraps view_page in a FrameLayout and exposes its two ImageViews, image and video, so callers can
 * load content into either. Every constructor reaches initViews, which inflates the layout and
 * looks up the children inside it.
 */
package me.solvoro.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.solvoro.album.R;

public class PageView extends FrameLayout {

    public ImageView imageView;
    public ImageView videoView;
    public PageView(@NonNull Context context) {
        this(context, null);
    }

    public PageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // The lookups run on wrapView, the inflated root, so they search only its subtree; a field
        // is null if the layout lacks that id.
        View wrapView = LayoutInflater.from(context).inflate(R.layout.view_page, this, false);
        addView(wrapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = wrapView.findViewById(R.id.image);
        videoView = wrapView.findViewById(R.id.video);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getVideo() {
        return videoView;
    }
}
