/*
 * Handles pull-to-refresh and load-more for FolderChooseActivity's SpringView folder list, paging
 * by folder id. A refresh marks the first page and asks the presenter for folders from "0".
 * Load-more passes the id of the last folder already held, so the presenter continues after it.
 */
package app.album.listeners;

import com.tiger.spring.widget.SpringView;

import me.solvoro.album.mvp.activity.FolderChooseActivity;

/**
 * <p>
 * 选择文件夹列表的刷新事件
 */
public class FolderChooseRefreshListener implements SpringView.OnFreshListener {

    public final FolderChooseActivity activity;

    public FolderChooseRefreshListener(FolderChooseActivity activity) {
        this.activity = activity;
    }

    // 下拉刷新，从头加载
    @Override
    public void onRefresh() {
        FolderChooseActivity.setFirstPage(activity, true);
        activity.presenter.loadFolders(false, "0");
    }

    // 上拉加载更多，从最后一个文件夹之后继续
    @Override
    public void onLoadmore() {
        // When the footer reports no more pages, or the list is empty and gives no id to continue
        // from, no request is made and the spinner is stopped after 1000 ms.
        if (FolderChooseActivity.getLoadMoreFooter(activity).hasMore()) {
            if (activity.folders.size() > 0) {
                FolderChooseActivity.setFirstPage(activity, false);
                activity.presenter.loadFolders(false, activity.folders.get(activity.folders.size() - 1).getId());
            } else {
                FolderChooseActivity.getLoadMoreFooter(activity).setHasMore(false);
                activity.springView.onFinishFreshAndLoadDelay(1000);
            }
        } else {
            activity.springView.onFinishFreshAndLoadDelay(1000);
        }
    }
}
