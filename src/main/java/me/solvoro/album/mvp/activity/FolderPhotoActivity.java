/*
 * Shows the photos of one album folder in a three-column grid and lets the user select photos to
 * upload, move or delete. The folder id read from the launching intent drives every presenter
 * call. showPhotos replaces the contents of the shared photos list and appendPhotos adds to it,
 * while the loading and hasMore flags gate paging; public static accessors expose that state and
 * the adapter to helper classes such as the dialog and scroll listeners. In select mode the header
 * and bottom bar change, and each action first shows a confirm dialog whose listener carries out
 * the work. Event-bus subscriptions redraw or reload the grid when uploads, photo changes or
 * server operations are reported.
 */
package me.solvoro.album.mvp.activity;

import app.album.AlbumPhotoManager;
import app.album.EventBus;
import app.album.listeners.FolderPhotoUploadListener;
import app.album.listeners.FolderPhotoDeleteListener;
import app.album.listeners.FolderPhotoScrollListener;
import app.album.listeners.FolderPhotoToChooseListener;
import app.album.dialog.ConfirmDialog;
import app.presenter.PhotoPresenter;
import toast.ToastUtil;
import app.view.PhotoView;

import album.camera.DensityUtil;
import album.camera.SharedPrefsHelper;

import album.transfer.TransferQueue;
import album.transfer.UploadTask;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.bean.UploadServerEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.adapter.FolderPhotoAdapter;
import me.solvoro.album.mvp.base.CommonMvpActivity;
import me.solvoro.album.service.DeleteService;
import me.solvoro.album.service.UploadService;

/**
 * 文件夹相册
 */
public class FolderPhotoActivity extends CommonMvpActivity<PhotoPresenter>
        implements PhotoView
{

    /**
     * Request codes for activities started for a result; onActivityResult switches on them to pick
     * the follow-up.
     */
    public static final int REQUEST_SELECT_FOLDER = 1;
    public static final int REQUEST_PHOTO_DETAIL = 2;

    /**
     * Taken from the "id" intent extra; initViews finishes the activity when it is missing, so
     * every later use assumes it is non-null.
     */
    public String folderId;
    /**
     * True while a further page is being requested. onPhotosDeleted and onPhotosMoved set it, and
     * appendPhotos clears it, so duplicate page requests are held back.
     */
    public boolean loading;
    /**
     * Recomputed from the 40-photo page size whenever showPhotos or appendPhotos runs.
     */
    public boolean hasMore = true;//是否有更多图片数据加载

    /**
     * The same list instance is handed to the adapter, so it is only changed in place and each
     * change is followed by a notify call.
     */
    public List<AlbumPhoto> photos;
    public FolderPhotoAdapter adapter;
    public GridLayoutManager layoutManager;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.textViewData)
    public TextView textViewData;
    @BindView(R.id.textViewTitle)
    public TextView textViewTitle;
    @BindView(R.id.linearLayoutBottom)
    public LinearLayout linearLayoutBottom;
    @BindView(R.id.imageViewOpt)
    public ImageView imageViewOpt;
    @BindView(R.id.textViewCancel)
    public TextView textViewCancel;

    //供监听器类访问的方法
    public static GridLayoutManager getLayoutManager(FolderPhotoActivity activity)
    {
        return activity.layoutManager;
    }

    public static boolean isHasMore(FolderPhotoActivity activity)
    {
        return activity.hasMore;
    }

    public static boolean isLoading(FolderPhotoActivity activity)
    {
        return activity.loading;
    }

    public static List<AlbumPhoto> getPhotos(FolderPhotoActivity activity)
    {
        return activity.photos;
    }

    public static FolderPhotoAdapter getAdapter(FolderPhotoActivity activity)
    {
        return activity.adapter;
    }

    /**
     * Returns the value it stores, so a caller can assign and test in one expression.
     */
    public static boolean setHasMore(FolderPhotoActivity activity, boolean hasMore)
    {
        activity.hasMore = hasMore;
        return hasMore;
    }

    public static boolean setLoading(FolderPhotoActivity activity, boolean loading)
    {
        activity.loading = loading;
        return loading;
    }

    /**
     * Gives outside classes a way to start queueUploads, which is private.
     */
    public static void uploadPhotos(FolderPhotoActivity activity, List<AlbumPhoto> list)
    {
        activity.queueUploads(list);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_folder_photo;
    }

    @Override
    public PhotoPresenter createPresenter()
    {
        return new PhotoPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode == RESULT_OK && null != data)
        {
            switch (requestCode)
            {
                case REQUEST_SELECT_FOLDER:
                {
                    Folder toFolder = data.getParcelableExtra("folder");
                    // Nothing is moved when no folder came back or when the chosen folder is the
                    // current one.
                    if (null != toFolder && !toFolder.getId().equals(folderId))
                    {
                        // Moves whatever the adapter currently has selected; onPhotosMoved later
                        // drops those photos from the list.
                        presenter.movePhotos(
                                folderId,
                                toFolder.getId(),
                                adapter.getSelectedPhotos()
                        );
                    }

                    break;
                }
                case REQUEST_PHOTO_DETAIL:
                {
                    // The detail screen may have changed photos, so the whole folder is reloaded
                    // rather than redrawn.
                    presenter.loadAlbum(folderId);
                    break;
                }
            }
        }
    }

    @OnClick({R.id.imageViewBack, R.id.imageViewOpt, R.id.textViewCancel, R.id.textViewSelectAll, R.id.textViewUpload, R.id.textViewChoose, R.id.textViewMove})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imageViewBack:
                onBackPressed();
                break;

            case R.id.imageViewOpt:
                adapter.setSelectMode(true);
                textViewCancel.setVisibility(View.VISIBLE);
                imageViewOpt.setVisibility(View.GONE);
                linearLayoutBottom.setVisibility(View.VISIBLE);
                // Entering select mode resets the title to a selected count of zero.
                textViewTitle.setText(String.format(getString(R.string.selected_count), 0));
                break;

            case R.id.textViewCancel:
                // The selection is emptied before select mode ends, and the title is restored from
                // the "title" intent extra.
                adapter.getSelectedPhotos().clear();
                adapter.setSelectMode(false);
                textViewCancel.setVisibility(View.GONE);
                imageViewOpt.setVisibility(View.VISIBLE);
                linearLayoutBottom.setVisibility(View.GONE);
                textViewTitle.setText(getIntent().getStringExtra("title"));
                break;

            case R.id.textViewSelectAll:
                // "Select all" covers only the positions currently visible on screen, from the
                // first to the last visible item.
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                adapter.selectRange(start, end);
                textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));
                break;

            case R.id.textViewUpload:
                if (adapter.hasSelectedPhotos())
                {
                    // Upload requires a selection and enough space. The dialog title includes the
                    // number of selected photos, and confirming is handled by
                    // FolderPhotoUploadListener.
                    if (hasEnoughSpace())
                    {
                        showConfirmDialog(
                                "上传" + adapter.getSelectedPhotos().size() + "项",
                                getString(R.string.upload_message),
                                getString(R.string.confirm),
                                new FolderPhotoUploadListener(FolderPhotoActivity.this)
                        );
                    }
                    else
                    {
                        showInsufficientSpaceDialog();
                    }
                }
                else
                {
                    ToastUtil.show(App.instance, getString(R.string.select_none));
                }

                break;

            case R.id.textViewChoose:
                if (adapter.hasSelectedPhotos())
                {
                    // Opens the move confirmation; FolderPhotoToChooseListener handles the
                    // confirm.
                    showConfirmDialog(
                            getString(R.string.move_title),
                            getString(R.string.move_message),
                            getString(R.string.confirm),
                            new FolderPhotoToChooseListener(FolderPhotoActivity.this)
                    );
                }
                else
                {
                    ToastUtil.show(App.instance, getString(R.string.select_none));
                }
                break;

            case R.id.textViewMove:
                if (adapter.hasSelectedPhotos())
                {
                    // This button opens the delete confirmation, with the delete title and
                    // message, and FolderPhotoDeleteListener handles the confirm.
                    showConfirmDialog(
                            getString(R.string.delete_title),
                            getString(R.string.delete_message),
                            getString(R.string.confirm),
                            new FolderPhotoDeleteListener(FolderPhotoActivity.this)
                    );
                }
                else
                {
                    ToastUtil.show(App.instance, getString(R.string.select_none));
                }
                break;
        }
    }

    /**
     * Shared builder for the three action dialogs; the caller's listener runs when the user
     * confirms.
     */
    private void showConfirmDialog(String title, String msg, String buttonText, ConfirmDialog.ConfirmDialogListener listener)
    {
        new ConfirmDialog(FolderPhotoActivity.this)
                .setTitle(title)
                .setMessage(msg)
                .setConfirmText(buttonText)
                .setOnConfirmListener(listener)
                .show();
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        setupStatusBar(R.drawable.colorStatus, 48, true);

        folderId = getIntent().getStringExtra("id");
        // Without a folder id nothing can be loaded, so the activity closes before any view or
        // subscription is set up.
        if (null == folderId)
        {
            finish();
            return;
        }

        textViewTitle.setText(getIntent().getStringExtra("title"));

        photos = new ArrayList<>();
        // The adapter shares the photos list, so showPhotos and appendPhotos only need to mutate
        // the list and notify.
        adapter = new FolderPhotoAdapter(this, photos);

        // Three columns; GridSpacingItemDecoration reads this span count to work out each item's
        // column and row.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItemClickListener((View v) -> {
            int position = recyclerView.getChildAdapterPosition(v);
            // getChildAdapterPosition can return NO_POSITION (-1), for example for a view that is
            // being removed, so out-of-range positions are ignored.
            if (position >= 0 && position < adapter.getItemCount())
            {
                if (adapter.isSelectMode())
                {
                    //选择模式
                    if (!adapter.toggleSelection(position))
                    {
                        // A false result from toggleSelection is reported with the select_max
                        // message; on success the title shows the new count.
                        ToastUtil.show(App.instance, getString(R.string.select_max));
                    }
                    else
                    {
                        textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));
                    }
                }
                else
                {
                    //非选择模式，查看大图
                    PhotoDetailActivity.photos.addAll(photos);
                    // PhotoDetailActivity takes its list from the static field filled just above
                    // and the clicked index from the "pos" extra. Its active flag is cleared
                    // before launch, and the PhotoChangeEvent handler below checks that flag.
                    PhotoDetailActivity.active = false;
                    Intent intent = new Intent(FolderPhotoActivity.this, PhotoDetailActivity.class);
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, REQUEST_PHOTO_DETAIL);

                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
        // The 8dp gap is converted to pixels once; the decoration uses it as a raw pixel value.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(this, 8f)));
        recyclerView.setAdapter(adapter);

        // Requests the folder's photos; every later reload also uses this folderId.
        presenter.loadAlbum(folderId);

        //监听上传成功事件
        addDisposable(EventBus.getDefault().toObservable(UploadSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadSuccessEvent -> {
                    // Upload events for other albums are ignored; a match only redraws the grid
                    // without reloading it.
                    if (folderId.equals(uploadSuccessEvent.albumId))
                    {
                        adapter.notifyDataSetChanged();
                    }
                }));

        //监听相册照片变化事件
        addDisposable(EventBus.getDefault().toObservable(PhotoChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photoChangeEvent -> {
                    // The grid is redrawn only when the detail list exists and the detail screen
                    // is not marked active. onPhotosDeleted and onPhotosMoved post this event as
                    // well, so this activity also receives its own posts.
                    if (null != PhotoDetailActivity.photos && !PhotoDetailActivity.active)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }));

        //监听服务器操作事件
        addDisposable(EventBus.getDefault().toObservable(UploadServerEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadServerEvent -> presenter.loadAlbum(folderId)));

        // Further pages are requested on scroll by FolderPhotoScrollListener, which is given this
        // activity.
        recyclerView.addOnScrollListener(new FolderPhotoScrollListener(this));
    }

    @Override
    public void showPhotos(List<AlbumPhoto> list)
    {
        // The list is replaced, not merged. A first page of 40 or more photos leaves hasMore true;
        // for example 25 photos sets it false, and a null or empty list also sets it false.
        photos.clear();

        if (null != list && list.size() > 0)
        {
            photos.addAll(list);
            adapter.notifyDataSetChanged();

            if (photos.size() >= 40)
            {
                hasMore = true;
            }
            else
            {
                hasMore = false;
            }
        }
        else
        {
            adapter.notifyDataSetChanged();
            hasMore = false;
        }

        // The empty-state label is visible exactly when the list is empty.
        if (photos.size() == 0)
        {
            textViewData.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewData.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendPhotos(List<AlbumPhoto> list)
    {
        if (null != list && list.size() > 0)
        {
            // hasMore stays true only when the appended page size is a multiple of 40: 40 or 80
            // keeps paging, and 39 or an empty page stops it.
            photos.addAll(list);
            adapter.notifyDataSetChanged();

            if (list.size() % 40 == 0)
            {
                hasMore = true;
            }
            else
            {
                hasMore = false;
            }
        }
        else
        {
            hasMore = false;
        }

        // Cleared in every case, including an empty page, so the next scroll or refill can request
        // again.
        loading = false;

        if (photos.size() == 0)
        {
            textViewData.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhotosDeleted()
    {
        // Posted before the selected photos are removed from the list.
        EventBus.getDefault().post(new PhotoChangeEvent());

        //标记删除
        photos.removeAll(adapter.getSelectedPhotos());

        //重置选择
        adapter.clearSelection();
        // After clearSelection, the title shows the adapter's new count.
        textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));

        // Below 18 remaining items, the next page is fetched using the last remaining photo's id
        // as the cursor, or from the first page ("0") when none remain.
        if (hasMore && !loading && photos.size() < 18)
        {
            // Set before the request so that scroll-driven loads do not start a second request. It
            // is cleared by appendPhotos or by the else branch below.
            loading = true;
            String lastId = photos.isEmpty() ? "0" : photos.get(photos.size() - 1).getId();
            // A last photo with an empty id cannot serve as the cursor, so paging stops instead of
            // requesting.
            if (!TextUtils.isEmpty(lastId))
            {
                showLoading();
                presenter.loadPhotosInAlbum(folderId, lastId);
            }
            else
            {
                hasMore = false;
                loading = false;
            }
        }

        // The delete service starts whether or not a refill was requested.
        DeleteService.startDeletePhotos(FolderPhotoActivity.this);
    }

    /**
     * Same refill rule as onPhotosDeleted, without starting DeleteService.
     */
    @Override
    public void onPhotosMoved()
    {
        EventBus.getDefault().post(new PhotoChangeEvent());
        //移除已选照片
        photos.removeAll(adapter.getSelectedPhotos());

        //重置选择
        adapter.clearSelection();
        textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));

        if (hasMore && !loading && photos.size() < 18)
        {
            loading = true;
            String lastId = photos.isEmpty() ? "0" : photos.get(photos.size() - 1).getId();
            if (!TextUtils.isEmpty(lastId))
            {
                showLoading();
                presenter.loadPhotosInAlbum(folderId, lastId);
            }
            else
            {
                hasMore = false;
                loading = false;
            }
        }
    }

    /**
     * Puts each eligible photo into TransferQueue and charges its size against the user's
     * capacity. localSizeUsed starts from the stored used_size and grows with each accepted photo.
     * For example, with cap 100, used 60 and two photos of size 30, the first is accepted (used
     * becomes 90) and the second fails because 30 > 100 − 90, so it is marked STATUS_FAILED.
     * Photos that already have an id or have STATUS_SERVER_FAIL are skipped. Afterwards the
     * selection is cleared, and UploadService starts only if at least one photo was accepted;
     * otherwise a dialog says there is nothing to upload.
     */
    private void queueUploads(List<AlbumPhoto> album)
    {
        showLoading();
        boolean startUpload = false;

        // Read from preferences with a default and passed to every new UploadTask created below.
        String uploadPassword = SharedPrefsHelper.getString(App.instance, "upload_pwd", "UPLOAD_PASSWORD_PLACEHOLDER");

        //用户信息
        User user = new Gson().fromJson(
                SharedPrefsHelper.getString(App.instance, "user_info", "{}"),
                User.class
        );

        // A running total kept only inside this method; each accepted photo adds its size, so
        // later photos in the same batch see less free space.
        long localSizeUsed = SharedPrefsHelper.getLong(getApplicationContext(), "used_size", 0L);
        for (AlbumPhoto photo : album)
        {
            //已上传（id不为空）或已删除的跳过
            if (!TextUtils.isEmpty(photo.getId()) || photo.getStatus() == AlbumPhoto.STATUS_SERVER_FAIL)
            {
                continue;
            }
            // An existing task is looked up by mode and local pId, and p is the stored record for
            // the same photo; p's status decides whether to retry.
            UploadTask task = TransferQueue.getInstance().findTask(photo.getMode(), photo.getPId().intValue());
            AlbumPhoto p = AlbumPhotoManager.getInstance().getPhoto(photo.getPId());
            // Existing task: it is always marked not cancelled, but it is only resubmitted when
            // the stored record is STATUS_FAILED.
            if (null != task)
            {
                //设置为未取消状态
                task.setCancelled(false);

                //之前的任务还未加入队列，这次试图加入队列
                if (null != p && p.getStatus() == AlbumPhoto.STATUS_FAILED)
                {
                    // This branch needs only a non-null encrypted path, while the new-task branch
                    // also checks that the file exists; without a path the photo is marked
                    // STATUS_DELETE.
                    if (null != photo.getEncryptPath())
                    {
                        boolean canUpload;
                        try
                        {
                            // The stored record and the task's photo are set to waiting before the
                            // space check runs.
                            p.setStatus(AlbumPhoto.STATUS_WAITTING);
                            AlbumPhotoManager.getInstance().update(p);
                            task.getPhoto().setStatus(AlbumPhoto.STATUS_WAITTING);

                            if (photo.getSize() > user.getCap() - localSizeUsed)
                            {
                                //空间不足无法加入队列
                                photo.setStatus(AlbumPhoto.STATUS_FAILED);
                                AlbumPhotoManager.getInstance().update(photo);
                                canUpload = false;
                            }
                            else
                            {
                                //空间足够可以加入队列
                                localSizeUsed += photo.getSize();
                                photo.setUpload(1);
                                canUpload = true;
                                startUpload = true;
                            }
                        }
                        catch (Exception e)
                        {
                            // If any step throws, this photo is skipped without being submitted.
                            continue;
                        }

                        if (canUpload)
                        {
                            try
                            {
                                // Mode 1 goes to the primary queue and other modes to the
                                // secondary one; submission errors are swallowed.
                                if (p.getMode() == 1)
                                {
                                    TransferQueue.getInstance().submitPrimary(task);
                                }
                                else
                                {
                                    TransferQueue.getInstance().submitSecondary(task);
                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                    else
                    {
                        //加密失败
                        photo.setStatus(AlbumPhoto.STATUS_DELETE);
                        AlbumPhotoManager.getInstance().update(photo);
                    }
                }
            }
            else
            {
                //还没有上传任务，新建任务
                if (null != p && p.getStatus() != AlbumPhoto.STATUS_SERVER_FAIL)
                {
                    if (null != photo.getEncryptPath() && new File(photo.getEncryptPath()).exists())
                    {
                        try
                        {
                            photo.setStatus(AlbumPhoto.STATUS_WAITTING);
                            AlbumPhotoManager.getInstance().update(photo);
                            UploadTask uploadTask = new UploadTask(photo, "cdn-photo", "cliphoto", uploadPassword);
                            boolean interval = false;
                            // The task is added to the queue in both cases; the interval flag
                            // passed to add is true only when the photo fit in the remaining
                            // space.
                            if (photo.getSize() > user.getCap() - localSizeUsed)
                            {
                                //空间不足
                                photo.setStatus(AlbumPhoto.STATUS_FAILED);
                                AlbumPhotoManager.getInstance().update(photo);
                                interval = false;
                            }
                            else
                            {
                                interval = true;
                                localSizeUsed += photo.getSize();
                                photo.setUpload(1);
                                startUpload = true;
                            }

                            //交给上传队列去做
                            TransferQueue.getInstance().add(photo.getPId().intValue(), uploadTask, interval);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else
                    {
                        //加密失败
                        photo.setStatus(AlbumPhoto.STATUS_DELETE);
                        AlbumPhotoManager.getInstance().update(photo);
                    }
                }
            }
        }

        //重置选择
        adapter.clearSelection();
        // The title is reset to zero selected, matching the cleared adapter selection.
        textViewTitle.setText(String.format(getString(R.string.selected_count), 0));

        hideLoading();

        // The service starts with OPT_START only when at least one photo passed the space check.
        if (startUpload)
        {
            UploadService.startUpload(FolderPhotoActivity.this, UploadService.OPT_START, 0);
        }
        else
        {
            new ConfirmDialog(FolderPhotoActivity.this)
                    .setTitle(getString(R.string.upload_none_title))
                    .setMessage(getString(R.string.upload_none_message))
                    .show();
        }
    }

    /**
     * Sets grid gaps: top spacing on the first row, equal gaps between columns, bottom spacing
     * under every item and a much larger bottom margin under the last row.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {

        public int spacing;

        public GridSpacingItemDecoration(int space)
        {
            this.spacing = space;
        }

        /**
         * rowCount holds the total row count, rounded up. With 10 items and 3 columns: 4 rows,
         * so positions of 9 or more qualify (only 9). With 9 items: 3 rows, so positions 6, 7 and
         * 8.
         */
        private boolean isLastRowItem(RecyclerView parent, int position, int spanCount, int childCount)
        {
            boolean lastRow = false;
            // Only GridLayoutManager is checked, so other layout managers never report a last row.
            if (parent.getLayoutManager() instanceof GridLayoutManager)
            {
                int rowCount = childCount % spanCount == 0 ? childCount / spanCount //应该还有几排
                        : childCount / spanCount + 1;
                // Both bounds must hold. With 10 items and 3 columns, positions 7 and 8 pass the
                // first test but fail the second, since the last row starts at 9.
                if (((childCount - spanCount) <= position) && (position >= rowCount * spanCount - spanCount))
                {
                    lastRow = true;
                }
            }
            return lastRow;
        }

        private int getSpanCount(RecyclerView parent)
        {
            // Stays -1 when the layout manager is neither grid type.
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager)
            {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            }
            else if (layoutManager instanceof StaggeredGridLayoutManager)
            {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Without an adapter, or for a view with no adapter position, the offsets are left
            // unchanged.
            if (null == parent.getAdapter())
            {
                return;
            }
            int spanCount = getSpanCount(parent);
            int childCount = parent.getAdapter().getItemCount();

            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == RecyclerView.NO_POSITION)
            {
                return;
            }

            outRect.top = 0;

            //itemPosition小于spanCount的就是第一行
            if (itemPosition < spanCount)
            {
                outRect.top = spacing;
            }
            // The column comes from position % spanCount. With spacing 8 and 3 columns: column 0
            // gets left 8 and right 4, column 1 gets 4 and 4, and column 2 gets 4 and 8.
            // Neighbouring items therefore sit 4 + 4 = 8 apart, the same as the outer edges.
            if (itemPosition % spanCount == 0)//每一行的第一个
            {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
            else if ((itemPosition % spanCount) == (spanCount - 1))//每一行的最后一个
            {
                outRect.right = spacing;
                outRect.left = spacing / 2;
            }
            else
            {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
            outRect.bottom = spacing;

            // Last-row items get nine times the spacing below them; with a spacing of 24px that is
            // 216px.
            if (isLastRowItem(recyclerView, itemPosition, spanCount, childCount))
            {
                //最后一行的
                outRect.bottom = 9 * spacing;
            }
        }
    }

}
