/*
 * Shows a paged three-column grid of local photos or videos, chosen by the type extra, and saves
 * the files the user selects as album entries that are then sent to upload or encryption.
 * initViews builds the shared file list, adapter and grid, then asks the presenter for the first
 * page and the folder info; the presenter answers through the AlbumView callbacks showAlbums,
 * showFolderInfo, showScanning and hideScanning. Static accessors expose the layout manager, file
 * list and paging flags to code outside the class, and setLoading is the one setter among them.
 * Confirming a selection opens a dialog whose listener receives the activity; savePhotosOf then
 * calls savePhotos. savePhotos stores the entries on an IO thread, then on the main thread removes
 * them from the grid and starts UploadService and TransmitActivity, or EncryptService.
 */
package me.solvoro.album.mvp.activity;

import app.album.AlbumPhotoManager;

import app.album.listeners.LocalPhotoModeListener;
import app.album.listeners.LocalPhotoScrollListener;
import app.album.listeners.LocalPhotoUploadListener;

import app.presenter.AlbumListPresenter;

import app.view.AlbumView;

import album.transfer.TransferQueue;

import toast.ToastUtil;

import album.camera.DensityUtil;
import album.camera.SharedPrefsHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.FileInfo;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.adapter.LocalPhotoAdapter;
import me.solvoro.album.mvp.base.CommonMvpActivity;
import me.solvoro.album.service.EncryptService;
import me.solvoro.album.service.UploadService;

import app.album.dialog.ConfirmDialog;

public class LocalPhotoActivity extends CommonMvpActivity<AlbumListPresenter> implements AlbumView {

    /**
     * Intent extra read in initViews: MODE_UPLOAD, also the default when the extra is absent,
     * loads photos, and any other value loads videos.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int MODE_UPLOAD = 1;
    public static final int MODE_ENCRYPT = 2;
    /**
     * True when the type extra is MODE_UPLOAD or missing; initViews uses it to pick loadPhotos or
     * loadVideos.
     */
    public boolean uploadMode;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.linearLayout)
    public ConstraintLayout linearLayout;
    @BindView(R.id.folderName)
    public TextView folderName;
    @BindView(R.id.textViewTitle)
    public TextView textViewTitle;
    @BindView(R.id.textViewUpload)
    public TextView textViewUpload;
    @BindView(R.id.textViewData)
    public TextView textViewData;
    /**
     * The same list instance is handed to the adapter, so showAlbums appends to it and savePhotos
     * removes from it in place before the adapter is refreshed.
     */
    public List<FileInfo> files;
    public GridLayoutManager layoutManager;
    /**
     * Target album for saved entries. savePhotos reads its id for every entry, so it must be set
     * by showFolderInfo or by the chooser result before anything is saved.
     */
    public Folder folder;
    public LocalPhotoAdapter adapter;


    /**
     * Request code for FolderChooseActivity; onActivityResult accepts a folder only under this
     * code.
     */
    public static final int REQUEST_CODE_FOLDER = 1;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, another request code or missing data leaves the current folder as
        // it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOLDER && data != null) {
            Folder folder = data.getParcelableExtra("folder");
            if (folder != null) {
                this.folder = folder;
                folderName.setText(this.folder.getTitle());
            }
        }
    }

    @Override
    public void showFolderInfo(Folder folder) {
        if (folder != null) {
            this.folder = folder;
            folderName.setText(folder.getTitle());
        } else {
            finish();
        }
    }

    /**
     * A null page changes no data and only clears loading. An empty page ends paging.
     */
    @Override
    public void showAlbums(List<FileInfo> filesInfo) {
        if (filesInfo != null) {
            if (!filesInfo.isEmpty()) {
                // Pages are appended, never replaced; the adapter sees the new rows through the
                // shared list once it is notified.
                files.addAll(filesInfo);
                adapter.notifyDataSetChanged();
            }else {
                hasMore = false;
            }
        }
        // A page that is not a multiple of PAGE_SIZE is short, so it was the last. For example,
        // a page of 120 stops paging. An exactly full page keeps hasMore true until the next
        // request comes back empty; files saved and taken off the list do not count.
        if (filesInfo != null && filesInfo.size() % PAGE_SIZE != 0) {
            hasMore = false;
        }
        // textViewData is the empty-state label, judged on the whole list, not on this page.
        if (files.size() == 0) {
            textViewData.setVisibility(View.VISIBLE);
        } else {
            textViewData.setVisibility(View.GONE);

        }
        // Cleared for every reply, including a null one, so another page can be requested.
        loading = false;
    }

    /**
     * The whole-gallery scan (loadAllAlbums) shows the loading dialog while it runs.
     */
    @Override
    public void showScanning() {
        showLoading();
    }

    @Override
    public void hideScanning() {
        hideLoading();
    }

    /**
     * Spaces grid cells by a fixed pixel amount. For spacing 24 and three columns, column 0 gets
     * left 24 and right 12, column 1 gets 12 and 12, and column 2 gets 12 and 24, so every gap
     * between columns and at the edges is 24.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }

            /* 列数 */
            int spanCount = getSpanCount(parent);
            /* 数据总数 */
            int childCount = adapter.getItemCount();

            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            outRect.top = 0;
            // Only the first row gets top spacing; every other row is spaced by the bottom offset
            // of the row above it.
            if (position < spanCount) {

                outRect.top = spacing;

            }
            // Column of the item: the left column, the right column, and the columns between take
            // different horizontal offsets.
            int index = position % spanCount;
            if (index == 0) {
                outRect.left = spacing;

                outRect.right = outRect.left / 2;
            } else if (index == spanCount - 1) {

                outRect.right = spacing;
                outRect.left = outRect.right / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;

            }

            outRect.bottom = spacing;
            if (isLastRowItem(recyclerView, position, spanCount, childCount)) {
                // The final row gets twelve times the spacing below it, for example 8 × 12 = 96
                // pixels when spacing is 8, leaving extra room beneath the last cells.
                outRect.bottom = spacing * 12;
            }

        }

        // True when the item sits in the last row of a grid
        private boolean isLastRowItem(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // rowCount is the number of items divided by columns, rounded up. With 10 items in
                // 3 columns, rowCount is 4 and only position 9 passes both tests; with 9 items,
                // positions 6, 7 and 8 pass.
                int rowCount = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
                if (childCount - spanCount <= pos && pos >= rowCount * spanCount - spanCount) {
                    return true;
                }
            }
            return false;
        }

        private int getSpanCount(RecyclerView parent) {
            // Stays -1 for any layout manager that is neither a grid nor a staggered grid.
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {

                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }
    }

    /**
     * Entry point for the dialog listeners. upload and deleteLocal are stored on every entry, and
     * upload equal to 1 selects the upload path after saving.
     */
    public static void savePhotosOf(LocalPhotoActivity localPhotoActivity, int upload, int deleteLocal) {
        localPhotoActivity.savePhotos(upload, deleteLocal);
    }

    @Override
    public AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_photo;
    }

    @OnClick({R.id.back, R.id.selectAll, R.id.folderName, R.id.folderChoose, R.id.confirm, R.id.textViewUpload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.folderName:
            case R.id.folderChoose:
                Intent intent = new Intent(this, FolderChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOLDER);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.textViewUpload:
                // Turning cloud upload off needs confirmation through LocalPhotoUploadListener.
                // Turning it on only selects the view; nothing here writes the upload_cloud
                // preference that initViews reads.
                if (textViewUpload.isSelected()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setMessage("关闭云上传文件会存在本地，不会上传到云,卸载App,清空缓存会丢失数据，确定关闭吗");
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setConfirmText("确定");
                    confirmDialog.setOnConfirmListener(new LocalPhotoUploadListener(this));
                    confirmDialog.show();
                } else {
                    textViewUpload.setSelected(true);
                }
                break;
            case R.id.confirm:
                if (textViewUpload.isSelected()) {
                    // Quota check in bytes: used size from preferences, plus bytes already queued
                    // for transfer, plus the current selection, compared with the user's cap. For
                    // example, 900 + 50 + 100 = 1050 > 1000 shows the upgrade dialog. If no user
                    // is stored, the user is parsed from an empty JSON object.
                    User user = new Gson().fromJson(SharedPrefsHelper.getString(App.instance, "user_info", "{}"), User.class);
                    long usedSize = SharedPrefsHelper.getLong(getApplicationContext(), "used_size", 0);
                    long todoSize = TransferQueue.getInstance().queuedSize;
                    long currentSize = adapter.getSelectedSize();

                    if (todoSize + currentSize + usedSize > user.getCap()) {
                        showDialog("空间不足", "你的试用空间配额已经不足,马上升级会员享500G超大加密空间", "加入会员", true);

                    } else {
                        // Upload is possible, so the mode dialog is told MODE_UPLOAD.
                        confirmEncrypt(MODE_UPLOAD);

                    }
                } else {
                    // Mode 0 is used when cloud upload is off.
                    confirmEncrypt(0);
                }
                break;
            case R.id.selectAll:
                // The select-all button selects only the rows now visible on screen, from the
                // first to the last visible position, not every loaded file.
                int pos1 = layoutManager.findFirstVisibleItemPosition();
                int pos2 = layoutManager.findLastVisibleItemPosition();

                adapter.selectRange(pos1, pos2);
                if (adapter.hasSelection()) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
                textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));
                break;

        }

    }

    /**
     * Asks whether the originals should be deleted from the system gallery; the listener gets the
     * mode and the activity and decides what happens next. The message counts the selected photos.
     */
    private void confirmEncrypt(int mode) {
        ConfirmDialog confirmDialog = new ConfirmDialog(LocalPhotoActivity.this);
        confirmDialog.setMessage(adapter.getSelectedPhotos().size() + "张照片加密完成后，是否从系统相册删除");
        confirmDialog.setCancelText("不允许");
        confirmDialog.setConfirmText("删除");
        confirmDialog.setOnConfirmListener(new LocalPhotoModeListener(this, mode));
        confirmDialog.show();
    }


    public static GridLayoutManager getLayoutManager(LocalPhotoActivity localPhotoActivity) {
        return localPhotoActivity.layoutManager;
    }

    /**
     * Paging flags. loading is set from outside through setLoading and cleared in showAlbums.
     */
    public boolean hasMore = true;
    public boolean loading = false;


    public static boolean isHasMore(LocalPhotoActivity localPhotoActivity) {
        return localPhotoActivity.hasMore;
    }

    public static boolean isLoading(LocalPhotoActivity localPhotoActivity) {
        return localPhotoActivity.loading;
    }

    /**
     * Returns the live list, untyped, not a copy.
     */
    public static List getFiles(LocalPhotoActivity localPhotoActivity) {
        return localPhotoActivity.files;
    }

    public static boolean isUploadMode(LocalPhotoActivity localPhotoActivity) {
        return localPhotoActivity.uploadMode;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public static boolean setLoading(LocalPhotoActivity localPhotoActivity, boolean loading) {
        localPhotoActivity.loading = loading;
        return loading;
    }

    /**
     * Used both as the request size and in the short-page check in showAlbums.
     */
    public static final int PAGE_SIZE = 300;


    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 48, true);

        textViewTitle.setText(String.format(getString(R.string.selected_count), 0));
        // A missing extra counts as MODE_UPLOAD.
        uploadMode = getIntent().getIntExtra(EXTRA_TYPE, MODE_UPLOAD) == MODE_UPLOAD;
        files = new ArrayList<>();
        adapter = new LocalPhotoAdapter(this, files);
        // Three columns; the spacing decoration reads this count back through getSpanCount.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new LocalPhotoAdapter.OnLocalPhotoClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against views that are no longer bound to a row, for which RecyclerView
                // reports NO_POSITION (-1).
                int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < adapter.getItemCount()) {
                    // A false result means the item could not be selected; a toast is shown and
                    // the bar and title are left unchanged.
                    boolean success = adapter.toggleSelection(position);
                    if (!success) {
                        ToastUtil.show(App.instance, "本地空间不足");
                    } else {
                        if (adapter.hasSelection()) {
                            linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }
                        textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));

                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // 8 dp is converted to pixels for the current screen density before it reaches the
        // decoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(this, 8)));
        recyclerView.addOnScrollListener(new LocalPhotoScrollListener(this));
        // The first page starts at offset 0 with PAGE_SIZE items; later pages are requested from
        // outside the class, with setLoading marking a request in flight.
        if (uploadMode) {
            presenter.loadPhotos(true, this, 0, PAGE_SIZE);
        } else {
            presenter.loadVideos(true, this, 0, PAGE_SIZE);

        }
        // The upload toggle starts from the stored preference, on when it has never been set.
        boolean upload = SharedPrefsHelper.getBoolean(this, "upload_cloud", true);
        textViewUpload.setSelected(upload);
        // The result comes back through showFolderInfo, which closes the screen if it is null.
        presenter.loadFolderInfo();
    }


    /**
     * Shows the loading dialog, builds and saves one entry per selected file off the main thread,
     * and emits the list of saved ids. The result is handled on the main thread, and the
     * subscription is registered with addDisposable.
     */
    private void savePhotos(int upload, int deleteLocal) {
        showLoading();
        addDisposable(
                Observable.create((ObservableEmitter<List<Long>> emitter) -> {
                    // Password type, default 1, stored on each entry and read again on the main
                    // thread for the service call.
                    int mode = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
                    String uid = SharedPrefsHelper.getString(App.instance, "uid", "");
                    List<Long> ids = new ArrayList<>();
                    for (FileInfo info : adapter.getSelectedPhotos()) {
                        AlbumPhoto albumPhoto = new AlbumPhoto();
                        albumPhoto.setAlbum_id(folder.getId());
                        albumPhoto.setCreate_at(info.getCreate_at());
                        albumPhoto.setDuration(info.getDuration());
                        albumPhoto.setLocalId(info.getId());
                        albumPhoto.setLocalPath(info.getPath());
                        // Every new entry starts in the encrypting state; the services started
                        // later receive only the ids.
                        albumPhoto.setStatus(AlbumPhoto.STATUS_ENCRYPTING);
                        albumPhoto.setHeight(info.getHeight());
                        albumPhoto.setWidth(info.getWidth());
                        albumPhoto.setSize(info.getSize());
                        albumPhoto.setName(info.getName());
                        albumPhoto.setVideo(info.isVideo() ? 1 : 0);
                        albumPhoto.setMode(mode);
                        albumPhoto.setUpload(upload);

                        albumPhoto.setDeleteLocal(deleteLocal);
                        albumPhoto.setUId(uid);
                        // A file whose save throws is left out of the emitted ids, so only saved
                        // entries reach the services.
                        try {
                            AlbumPhotoManager.getInstance().save(albumPhoto);
                            ids.add(albumPhoto.getPId());
                        } catch (Exception e) {
                        }
                    }
                    emitter.onNext(ids);
                    emitter.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((ids) -> {
                            // When no entry was saved, the selection and the list stay as they
                            // were and only the loading dialog is closed.
                            if (!ids.isEmpty()) {
                                if (upload == 1) {
                                    // Must run before clearSelection, because getSelectedSize
                                    // measures the current selection.
                                    TransferQueue.getInstance().queuedSize += adapter.getSelectedSize();
                                }
                                // Removes the saved files from the shared list before the
                                // selection is cleared, since removal uses the selection.
                                files.removeAll(adapter.getSelectedPhotos());
                                adapter.clearSelection();
                                if (adapter.hasSelection()) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }
                                textViewTitle.setText(String.format(getString(R.string.selected_count), adapter.getSelectedCount()));
                                // Unboxes the ids into the long[] that both service starters take.
                                long[] entityIds = new long[ids.size()];
                                for (int i = 0; i < ids.size(); i++) {
                                    entityIds[i] = ids.get(i);
                                }
                                int mode = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
                                if (upload == 1) {
                                    // Upload path: it starts the upload service, opens the
                                    // transfer screen and closes this screen.
                                    UploadService.startUploadIds(this, UploadService.OPT_UPLOAD_IDS, mode, entityIds);
                                    Intent intent = new Intent(this, TransmitActivity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                } else {
                                    // Local-only path: it starts encryption and leaves the screen
                                    // open with the list updated.
                                    EncryptService.startEncrypt(this, mode, entityIds);
                                }
                            }
                            hideLoading();
                        }, (e) -> {
                            // On failure nothing is removed or cleared; the stack trace is printed
                            // and the dialog closed.
                            e.printStackTrace();
                            hideLoading();

                        }));
    }


}
