/*
 * Requests the next page of a folder's photos as the user scrolls down in FolderPhotoActivity. The
 * activity's hasMore and loading flags keep requests from repeating, and the id of the last loaded
 * photo is the cursor for loadPhotosInAlbum.
 */
package app.album.listeners;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import me.solvoro.album.mvp.activity.FolderPhotoActivity;

/**
 * <p>
 * 文件夹图片列表滑动到底部附近时加载更多
 */
public class FolderPhotoScrollListener extends RecyclerView.OnScrollListener {

    public final FolderPhotoActivity activity;

    public FolderPhotoScrollListener(FolderPhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisiblePosition = FolderPhotoActivity.getLayoutManager(activity).findLastVisibleItemPosition();
        // Only downward scrolls count. The loading flag is set before the request, so later scroll
        // events in the same pass don't send it again.
        if (FolderPhotoActivity.isHasMore(activity) && !FolderPhotoActivity.isLoading(activity) && dy > 0) {
            // Loads once the last visible item is within six of the end; with 40 photos, position
            // 34 or later qualifies.
            if (lastVisiblePosition >= FolderPhotoActivity.getPhotos(activity).size() - 6) {
                FolderPhotoActivity.setLoading(activity, true);
                String lastId = FolderPhotoActivity.getPhotos(activity)
                        .get(FolderPhotoActivity.getPhotos(activity).size() - 1).getId();
                // An empty last id gives no cursor, so paging stops and the loading flag is
                // released at once.
                if (!TextUtils.isEmpty(lastId)) {
                    activity.presenter.loadPhotosInAlbum(activity.folderId, lastId);
                } else {
                    FolderPhotoActivity.setHasMore(activity, false);
                    FolderPhotoActivity.setLoading(activity, false);
                }
            }
        }
    }
}
