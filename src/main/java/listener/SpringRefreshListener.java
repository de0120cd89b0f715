/*
 * Drives the album list's pull-to-refresh and load-more through the fragment's presenter. A
 * refresh reloads from cursor "0". A load-more pages on from the id of the last folder held. Both
 * set the fragment's refreshing flag before asking the presenter to load. When the footer reports
 * nothing more, or the list is empty, no request goes out and the spinner is closed instead.
 */
package listener;

import com.tiger.spring.widget.SpringView;

import app.presenter.FolderListPresenter;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.mvp.fragment.FolderFragment;

/**
 * <p>
 * 相册列表的下拉刷新和上拉加载
 */
public class SpringRefreshListener implements SpringView.OnFreshListener {

    public final FolderFragment fragment;

    public SpringRefreshListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Set before the request; load-more sets it false, so the two paths differ only in this
        // flag and the cursor id.
        FolderFragment.setRefreshing(fragment, true);
        ((FolderListPresenter) FolderFragment.getPresenter(fragment)).loadFolderList(false, "0");
    }

    @Override
    public void onLoadmore() {
        // Paging needs a last folder as its cursor, so an empty list takes the else branch even if
        // the footer still reports more.
        if (FolderFragment.getFooter(fragment).hasMore() && !FolderFragment.getFolders(fragment).isEmpty()) {
            FolderFragment.setRefreshing(fragment, false);
            Folder last = (Folder) FolderFragment.getFolders(fragment).get(FolderFragment.getFolders(fragment).size() - 1);
            ((FolderListPresenter) FolderFragment.getPresenter(fragment)).loadFolderList(false, last.getId());
        } else {
            FolderFragment.getFooter(fragment).setHasMore(false);
            // Nothing was requested, so the spinner is closed here, after a 1000 ms delay.
            fragment.springView.onFinishFreshAndLoadDelay(1000);
        }
    }
}
