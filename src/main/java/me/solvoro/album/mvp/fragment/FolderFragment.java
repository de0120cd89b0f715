/*
 * Shows folders in a two-column grid inside a SpringView that supports pull-to-refresh and
 * load-more; FolderListPresenter fills it through showFolders. Static accessors let
 * SpringRefreshListener set the refreshing flag and reach the footer, list and presenter.
 * Event-bus subscriptions reload the first page when photos, mode or uploads change, and insert a
 * newly created folder directly. A reload that arrives while this activity is not the resumed one
 * sets pendingReload and runs in onVisible instead.
 */
package me.solvoro.album.mvp.fragment;

import base.BaseFragment;

import app.presenter.FolderListPresenter;
import app.presenter.BasePresenter;

import app.view.FolderListView;

import album.camera.SharedPrefsHelper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tiger.spring.widget.SpringView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.FolderChangeEvent;
import me.solvoro.album.bean.ModeChangeEvent;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.bean.UploadServerEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.mvp.activity.FolderPhotoActivity;
import me.solvoro.album.mvp.adapter.FolderAdapter;
import me.solvoro.album.mvp.base.BaseActivity;

import refresh.LoadMoreFooter;
import refresh.RefreshHeader;

import listener.SpringRefreshListener;

import app.album.EventBus;

public class FolderFragment extends BaseFragment<FolderListPresenter> implements FolderListView {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.springView)
    public SpringView springView;

    @BindView(R.id.textViewData)
    public TextView textViewData;

    /**
     * Tells showFolders to replace the list (true) or append to it (false). It is reset to true
     * after every delivery, so a load-more request must set it false each time.
     */
    public boolean refreshing = true;
    public LoadMoreFooter footer;

    public List<Folder> folders;
    public FolderAdapter folderAdapter;
    /**
     * Set when a reload was skipped because another activity was in front. onVisible consumes it.
     */
    public boolean pendingReload = false;

    // 供外部的刷新监听访问
    public static boolean setRefreshing(FolderFragment fragment, boolean refreshing) {
        fragment.refreshing = refreshing;
        return refreshing;
    }

    public static LoadMoreFooter getFooter(FolderFragment fragment) {
        return fragment.footer;
    }

    public static List getFolders(FolderFragment fragment) {
        return fragment.folders;
    }

    public static BasePresenter getPresenter(FolderFragment fragment) {
        return fragment.presenter;
    }

    public static BasePresenter presenterOf(FolderFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folder;
    }

    @Override
    public FolderListPresenter createPresenter() {
        return new FolderListPresenter();
    }

    @Override
    public void initViews() {
        folders = new ArrayList<>();
        folderAdapter = new FolderAdapter(getActivity(), folders);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        folderAdapter.setListener(view -> {
            // Users with neither an active nor a trial VIP get the space dialog, and no folder
            // opens.
            if ((getActivity() instanceof BaseActivity) && ((!((BaseActivity) getActivity()).isVipActive()) && (!((BaseActivity) getActivity()).isVipTrial()))) {
                ((BaseActivity) getActivity()).showSpaceDialog();
                return;
            }
            int i = recyclerView.getChildAdapterPosition(view);
            // Positions outside the list, such as -1 for a detached view, are ignored.
            if (i < 0 || i >= folderAdapter.getItemCount()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            Folder folder = folders.get(i);
            Intent intent = new Intent(getActivity(), FolderPhotoActivity.class);
            intent.putExtra("id", folder.getId());
            intent.putExtra("title", folder.getTitle());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        });
        recyclerView.setAdapter(folderAdapter);
        springView.setHeader(new RefreshHeader(getActivity()));
        footer = new LoadMoreFooter(getActivity());
        springView.setFooter(footer);
        springView.setListener(new SpringRefreshListener(this));
        // The first load uses the same arguments as every reload below, so refreshing stays true
        // and the list is replaced.
        presenter.loadFolderList(false, "0");


        addDisposable(EventBus.getDefault().toObservable(FolderChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            Folder folder = event.folder;
            if (folder != null) {
                // A new folder goes to the top of the list without a server reload.
                folders.add(0, folder);
                folderAdapter.notifyDataSetChanged();
            }
        }));

        //照片变化后刷新文件夹列表，不在前台时等显示时再刷新
        addDisposable(EventBus.getDefault().toObservable(PhotoChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            // The check compares this activity's class name with the one App reports as resumed,
            // so updates while in the background are deferred rather than lost.
            if (getActivity() == null || !getActivity().getClass().getName().equals(App.getResumedActivity(App.instance))) {
                pendingReload = true;
                return;
            }
            presenter.loadFolderList(false, "0");
        }));

        //模式修改后刷新
        addDisposable(EventBus.getDefault().toObservable(ModeChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            presenter.loadFolderList(false, "0");
        }));

        //上传到服务器后刷新
        addDisposable(EventBus.getDefault().toObservable(UploadServerEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            presenter.loadFolderList(false, "0");
        }));

        //上传成功后刷新
        addDisposable(EventBus.getDefault().toObservable(UploadSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            int pwdType = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
            // An upload made in a different mode than the stored pwd_type is ignored, with no
            // deferred reload either.
            if (pwdType != event.mode) {
                //如果操作的模式和当前的模式不同，就不进行操作
                return;
            }
            if (getActivity() == null || !getActivity().getClass().getName().equals(App.getResumedActivity(App.instance))) {
                pendingReload = true;
                return;
            }
            presenter.loadFolderList(false, "0");
        }));
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (pendingReload) {
            pendingReload = false;
            presenter.loadFolderList(false, "0");
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        if (refreshing) {
            this.folders.clear();
            if (folders != null && !folders.isEmpty()) {
                this.folders.addAll(folders);
            }
            // 30 is the page-size threshold. A refresh returning 12 folders disables load-more,
            // and one returning 30 enables it. An appended page of 30 leaves the footer state
            // unchanged.
            if (this.folders.size() < 30) {
                footer.setHasMore(false);
            } else {
                footer.setHasMore(true);
            }
        } else {
            if (folders == null || folders.isEmpty()) {
                footer.setHasMore(false);
            } else {
                this.folders.addAll(folders);
                if (folders.size() < 30) {
                    footer.setHasMore(false);
                }
            }
        }
        if (this.folders.size() > 0) {
            textViewData.setVisibility(View.GONE);
        } else {
            textViewData.setVisibility(View.VISIBLE);
        }
        folderAdapter.notifyDataSetChanged();
        // Ends the header or footer animation whichever one started the load.
        springView.onFinishFreshAndLoad();
        refreshing = true;
    }
}
