/*
 * Shows photos in a three-column grid and keeps that list in step with other screens.
 * AlbumPhotoPresenter fills the list through the AllView callbacks: showAllPhotos replaces it, and
 * showAlbumPhotos appends a page and updates hasMore and loading, which the static accessors
 * expose to the LoadMoreListener. Event-bus subscriptions react to uploads, photo edits, mode
 * switches and server uploads; they either update the grid at once or set needsRefresh, which
 * onVisible turns into a single reload. A tap opens PhotoDetailActivity, unless the user is
 * neither an active nor a trial VIP, in which case the space dialog appears instead.
 */
package me.solvoro.album.mvp.fragment;

import base.BaseFragment;

import listener.LoadMoreListener;

import app.presenter.AlbumPhotoPresenter;
import app.presenter.BasePresenter;

import app.view.AllView;

import album.camera.DensityUtil;
import album.camera.SharedPrefsHelper;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.ModeChangeEvent;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.bean.UploadServerEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.mvp.activity.PhotoDetailActivity;
import me.solvoro.album.mvp.adapter.AllPhotoAdapter;
import me.solvoro.album.mvp.base.BaseActivity;

import app.album.EventBus;

public class AllFragment extends BaseFragment<AlbumPhotoPresenter> implements AllView {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.textViewData)
    public TextView textViewData;

    public AllPhotoAdapter adapter;
    /**
     * A single list shared with the adapter; every update changes it in place, so the adapter sees
     * the change.
     */
    public List<AlbumPhoto> photos;
    /**
     * Starts as true so the first load-more request can be made; showAlbumPhotos sets it to false
     * when a page comes back empty.
     */
    public boolean hasMore = true;
    /**
     * Set through setLoading, and cleared by showAlbumPhotos and onError.
     */
    public boolean loading;
    /**
     * Set by event handlers that could not reload right away; onVisible consumes it with a single
     * reload.
     */
    public boolean needsRefresh;

    // 供加载更多监听使用
    public static boolean hasMore(AllFragment fragment) {
        // These accessors take the fragment as an argument so the LoadMoreListener built with this
        // fragment can read and change its paging state; the setters return the value they store.
        return fragment.hasMore;
    }

    public static boolean isLoading(AllFragment fragment) {
        return fragment.loading;
    }

    public static List getPhotos(AllFragment fragment) {
        return fragment.photos;
    }

    public static BasePresenter getPresenter(AllFragment fragment) {
        return fragment.presenter;
    }

    public static boolean setHasMore(AllFragment fragment, boolean hasMore) {
        fragment.hasMore = hasMore;
        return hasMore;
    }

    public static boolean setLoading(AllFragment fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all;
    }

    @Override
    public void initViews() {
        photos = new ArrayList<>();
        adapter = new AllPhotoAdapter(getActivity(), photos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setListener(view -> {
            if (getActivity() instanceof BaseActivity) {
                // Viewing a photo requires an active or trial VIP; otherwise showSpaceDialog picks
                // the matching prompt and the tap does nothing else.
                if ((!((BaseActivity) getActivity()).isVipActive()) && (!((BaseActivity) getActivity()).isVipTrial())) {
                    ((BaseActivity) getActivity()).showSpaceDialog();
                    return;
                }
            }
            int pos = recyclerView.getChildAdapterPosition(view);
            // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is being removed,
            // so such taps are ignored.
            if (pos >= 0 && pos < adapter.getItemCount()) {
                // The current grid is appended to PhotoDetailActivity's static list, and its
                // active flag is set before the launch, with "pos" as the tapped index.
                PhotoDetailActivity.photos.addAll(photos);
                PhotoDetailActivity.active = true;
                Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                intent.putExtra("pos", pos);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

        });
        // 8 dp converted to pixels becomes the gap that GridSpacingDecoration works with.
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtil.dp2px(getActivity(), 8));
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setAdapter(adapter);
        // map runs on the main thread, where the grid reads photos. It returns the index of a
        // replaced photo, -1 for the insert-at-top path, or -2 when the photo belongs to another
        // mode.
        addDisposable(EventBus.getDefault().toObservable(UploadSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).map(new Function<UploadSuccessEvent, Integer>() {
            @Override
            public Integer apply(@NonNull UploadSuccessEvent uploadSuccessEvent) throws Exception {
                if (uploadSuccessEvent.albumPhoto != null) {
                    try {
                        for (int i = 0; i < photos.size(); i++) {
                            AlbumPhoto photo = photos.get(i);
                            // PIds are compared by intValue, so boxed values match by number
                            // rather than by reference; a null PId on either side never matches.
                            if (uploadSuccessEvent.albumPhoto.getPId() != null && photo.getPId() != null &&
                                    uploadSuccessEvent.albumPhoto.getPId().intValue() == photo.getPId().intValue()) {
                                // Example: an upload for pId 7 that sits at index 3 replaces that
                                // entry and emits 3.
                                photos.set(i, uploadSuccessEvent.albumPhoto);
                                return i;
                            }
                        }
                    } catch (Exception e) {

                    }
                    // pwd_type defaults to 1 when unset, and a photo whose mode differs from it is
                    // kept out of the list.
                    int pwdType = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
                    if (uploadSuccessEvent.mode != pwdType) {
                        return -2;
                    }
                    // A new photo goes to the front, which matches the insert-at-0 notifications
                    // in the consumer.
                    photos.add(0, uploadSuccessEvent.albumPhoto);
                }
                return -1;
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer index) throws Exception {
                if (index == -2) {
                    return;
                }
                // If the host activity is the one App reports as resumed, a replaced photo
                // triggers a full reload and a new photo is inserted at the top. Otherwise the
                // grid is patched in place, and needsRefresh defers a full reload to onVisible.
                if (getActivity() != null && (getActivity().getClass().getName()).
                        equals(App.getResumedActivity(App.instance))) {
                    if (index == -1) {
                        adapter.notifyItemInserted(0);
                        recyclerView.scrollToPosition(0);
                    } else {
                        presenter.loadAllPhotos();
                    }
                } else {
                    if (index >= 0 && index < photos.size()) {
                        adapter.notifyItemChanged(index);
                    } else {
                        adapter.notifyItemInserted(0);
                        recyclerView.scrollToPosition(0);
                    }
                    needsRefresh = true;
                }
            }
        }));

        addDisposable(EventBus.getDefault().toObservable(PhotoChangeEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhotoChangeEvent>() {
                    @Override
                    public void accept(@NonNull PhotoChangeEvent updateEvent) throws Exception {
                        // If the host is in front, the list is reloaded. If it is behind and the
                        // detail screen is flagged active, the grid is redrawn from the current
                        // list. Otherwise the change waits for onVisible through needsRefresh.
                        if (getActivity() != null && (getActivity().getClass().getName()).
                                equals(App.getResumedActivity(App.instance))) {
                            presenter.loadAllPhotos();
                        } else {
                            if (PhotoDetailActivity.photos != null && PhotoDetailActivity.active) {
                                adapter.notifyDataSetChanged();
                            } else {
                                needsRefresh = true;
                            }
                        }
                    }
                }));

        // Mode changes, and the server uploads below, both reload the whole list with no further
        // checks.
        addDisposable(EventBus.getDefault().toObservable(ModeChangeEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModeChangeEvent>() {
                    @Override
                    public void accept(@NonNull ModeChangeEvent modeChangeEvent) throws Exception {
                        presenter.loadAllPhotos();
                    }
                }));

        addDisposable(EventBus.getDefault().toObservable(UploadServerEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadServerEvent>() {
                    @Override
                    public void accept(@NonNull UploadServerEvent uploadServerEvent) throws Exception {
                        presenter.loadAllPhotos();
                    }
                }));

        recyclerView.addOnScrollListener(new LoadMoreListener(this, gridLayoutManager));
        // The loading indicator is shown before the first request is started.
        showLoading();
        presenter.loadAllPhotos();
    }

    @Override
    public AlbumPhotoPresenter createPresenter() {
        return new AlbumPhotoPresenter();
    }

    @Override
    public void showAllPhotos(List<AlbumPhoto> pageData) {
        // This path replaces the list rather than appending, so it serves first loads and every
        // reload; a null or empty page shows the empty-state text.
        photos.clear();
        if (pageData != null && pageData.size() > 0) {
            photos.addAll(pageData);
        }
        adapter.notifyDataSetChanged();
        if (photos.size() == 0) {
            textViewData.setVisibility(View.VISIBLE);
        } else {
            // After a reload, the grid scrolls back to the top.
            recyclerView.scrollToPosition(0);
            textViewData.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlbumPhotos(List<AlbumPhoto> pageData) {
        // A non-empty page is appended and keeps paging enabled; a null or empty page marks the
        // end by setting hasMore to false. loading is cleared in both cases.
        if (pageData != null && pageData.size() > 0) {
            photos.addAll(pageData);
            adapter.notifyDataSetChanged();
            hasMore = true;
        } else {
            hasMore = false;
        }
        loading = false;
    }

    @Override
    public void onError(int code, String error) {
        // No toast is shown here. Only the empty-state text is updated, and loading is cleared so
        // it no longer reports a request in flight.
        if (photos.size() == 0) {
            textViewData.setVisibility(View.VISIBLE);
        } else {
            textViewData.setVisibility(View.GONE);
        }
        loading = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // needsRefresh is cleared before reloading, so a pending change leads to only one reload.
        if (needsRefresh) {
            needsRefresh = false;
            presenter.loadAllPhotos();
        }
    }

    /**
     * spacing is in pixels. Outer edges get the full spacing and inner edges half, so two
     * neighbours add up to one full gap: with 3 columns and spacing 24, column 0 gets 24 left and
     * 12 right, column 1 gets 12 and 12, and column 2 gets 12 and 24. The first row also gets top
     * spacing, every row gets bottom spacing, and the last row gets nine times spacing.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // lines is the row count rounded up, and both tests must hold. Example: 10 items
                // in 3 columns give lines = 4. pos 9 passes 7 <= 9 and 9 >= 9, while pos 7 and 8
                // pass the first test but fail the second, because the last row starts at 9.
                // Layout managers other than GridLayoutManager report false.
                int lines = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
                if (childCount - spanCount <= pos) {
                    if (pos >= lines * spanCount - spanCount) {
                        return true;
                    }
                }
            }
            return false;
        }

        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            // Returns -1 when the layout manager is neither grid type.
            return spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getAdapter() == null) {
                return;
            }
            int spanCount = getSpanCount(parent);
            int childCount = parent.getAdapter().getItemCount();
            int pos = parent.getChildAdapterPosition(view);
            // -1 is NO_POSITION, which marks a view that is no longer bound to an adapter item.
            if (pos == -1) return;

            outRect.top = 0;
            if (pos < spanCount) {//如果是第一行
                outRect.top = spacing;
            }

            int column = pos % spanCount;
            if (column == 0) {//左边
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else if (column == spanCount - 1) {//右边
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }

            outRect.bottom = spacing;

            // isLastRow receives the fragment's own recyclerView, which is the parent this
            // decoration is attached to.
            if (isLastRow(AllFragment.this.recyclerView, pos, spanCount, childCount)) {
                //如果是最后一行，留出更大的底部间距
                outRect.bottom = spacing * 9;
            }

        }
    }
}
