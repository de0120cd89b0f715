/*
 * Pages LocalPhotoActivity's grid by offset as the user scrolls down. The number of files already
 * loaded becomes the start offset and PAGE_SIZE the count. The activity's upload-mode flag chooses
 * between photos and videos.
 */
package app.album.listeners;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import me.solvoro.album.mvp.activity.LocalPhotoActivity;

/**
 * <p>
 * 本地相册滑动监听事件，接近底部时加载下一页
 */
public class LocalPhotoScrollListener extends RecyclerView.OnScrollListener {

    public final LocalPhotoActivity activity;

    public LocalPhotoScrollListener(LocalPhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisiblePosition = LocalPhotoActivity.getLayoutManager(activity).findLastVisibleItemPosition();
        // Only downward scrolls count. hasMore and loading stop requests past the end and a second
        // request while one is pending.
        if (LocalPhotoActivity.isHasMore(activity) && !LocalPhotoActivity.isLoading(activity) && dy > 0) {
            // The threshold is eight from the end: with 30 files, a last visible position of 22 or
            // more loads the next page starting at offset 30.
            if (lastVisiblePosition >= LocalPhotoActivity.getFiles(activity).size() - 8) {
                LocalPhotoActivity.setLoading(activity, true);
                if (LocalPhotoActivity.isUploadMode(activity)) {
                    activity.presenter.loadPhotos(false, activity, LocalPhotoActivity.getFiles(activity).size(), LocalPhotoActivity.PAGE_SIZE);
                } else {
                    activity.presenter.loadVideos(false, activity, LocalPhotoActivity.getFiles(activity).size(), LocalPhotoActivity.PAGE_SIZE);
                }
            }
        }
    }
}
