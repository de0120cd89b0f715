/*
 * Scroll listener that pages the all-photos grid, reading and writing AllFragment's paging state
 * through its static helpers. Each request uses the id of the last loaded photo. The loading flag
 * is set before the request, so later scroll events do not ask again.
 */
package listener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.AlbumPhotoPresenter;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.mvp.fragment.AllFragment;

/**
 * <p>
 * 全部照片滑动到底部附近时加载下一页
 */
public class LoadMoreListener extends RecyclerView.OnScrollListener {

    public final AllFragment fragment;
    public final GridLayoutManager layoutManager;

    public LoadMoreListener(AllFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls (dy <= 0) never load. Example: with 40 photos, the next page is requested
        // once the last visible position reaches 34.
        if (dy > 0 && AllFragment.hasMore(fragment) && !AllFragment.isLoading(fragment)
                && layoutManager.findLastVisibleItemPosition() >= AllFragment.getPhotos(fragment).size() - 6) {
            AllFragment.setLoading(fragment, true);
            String lastId = ((AlbumPhoto) AllFragment.getPhotos(fragment).get(AllFragment.getPhotos(fragment).size() - 1)).getId();
            if (!TextUtils.isEmpty(lastId)) {
                ((AlbumPhotoPresenter) AllFragment.getPresenter(fragment)).loadPhotosByAlbum(lastId);
            } else {
                // A last photo without an id ends paging for good and clears the loading flag set
                // above.
                AllFragment.setHasMore(fragment, false);
                AllFragment.setLoading(fragment, false);
            }
        }
    }
}
