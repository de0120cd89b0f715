/*
 * Shows the upload queue for the current password mode and the photos already on the server in one
 * list, and keeps that list current from event-bus events. initViews reads the mode, builds the
 * adapter over a copy of the queue and the photo list, and subscribes to upload events on the main
 * thread. It then asks the presenter for server photos, which reach the screen through showPhotos.
 * Every handler changes the shared lists first, then notifies the adapter, then toggles the
 * empty-state text. deleteAllPhotos marks every shown photo hidden on an IO thread and drops them
 * from the list when that finishes.
 */
package me.solvoro.album.mvp.activity;

import app.album.listeners.TransmitItemListener;

import app.presenter.PhotoListPresenter;

import app.view.PhotoListView;

import album.transfer.TransferQueue;
import album.transfer.UploadTask;

import album.camera.DensityUtil;
import album.camera.SharedPrefsHelper;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.bean.UploadCountEvent;
import me.solvoro.album.bean.UploadEncryptEvent;
import me.solvoro.album.bean.UploadFailEvent;
import me.solvoro.album.bean.UploadProgressEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.mvp.adapter.TransmitAdapter;
import me.solvoro.album.mvp.base.CommonMvpActivity;

import app.album.AlbumPhotoManager;
import app.album.EventBus;

public class TransmitActivity extends CommonMvpActivity<PhotoListPresenter> implements PhotoListView {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.textViewData)
    public TextView textViewData;

    /**
     * Password mode that each upload event's mode is compared with. initViews overwrites it from
     * the "pwd_type" preference (default 1) before any handler is subscribed, so the 0 here is
     * never compared.
     */
    public int pwdType = 0;
    /**
     * Server photos shown after the tasks. showPhotos appends to this list, an upload success
     * prepends to it, and deleteAllPhotos trims it.
     */
    public List<AlbumPhoto> photos;
    public TransmitAdapter adapter;
    public List<UploadTask> tasks;

    @OnClick({R.id.imageViewBack})
    public void onClick(View view) {
        // Only the back image is bound to this handler; any other id falls to the default case and
        // does nothing.
        switch (view.getId()) {
            case R.id.imageViewBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public PhotoListPresenter createPresenter() {
        return new PhotoListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transmit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 108, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFF1F1F1));

        pwdType = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
        photos = new ArrayList<>();
        // A copy: the queue's list changes on the upload threads, and the list on screen may change
        // only together with its notify (the copy is renewed on UploadCountEvent, posted on every change).
        tasks = new ArrayList<>(TransferQueue.getInstance().getList(pwdType));
        adapter = new TransmitAdapter(this, tasks, photos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TransmitActivity.SpacingDecoration(DensityUtil.dp2px(this, 80.0F)));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TransmitItemListener(this));

        // The empty text shows only when the adapter reports no rows. The same check is repeated
        // after every list change below.
        if (adapter.getItemCount() == 0) {
            textViewData.setVisibility(View.VISIBLE);
        } else {
            textViewData.setVisibility(View.GONE);
        }

        addDisposable(EventBus.getDefault().toObservable(UploadCountEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadCountEvent -> {
            // Events for the other password mode are ignored. For this mode the list object handed
            // to the adapter is refilled in place rather than replaced, so the next notify shows
            // the new queue.
            if (uploadCountEvent.mode == pwdType) {
                tasks.clear();
                tasks.addAll(TransferQueue.getInstance().getList(pwdType));
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    textViewData.setVisibility(View.VISIBLE);
                } else {
                    textViewData.setVisibility(View.GONE);
                }
            }
        }));

        addDisposable(EventBus.getDefault().toObservable(UploadProgressEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadProgressEvent -> {
            // indexOf matches through the task's equals. Progress for a task missing from this
            // copy, including tasks of the other mode, causes no redraw.
            if (tasks.indexOf(uploadProgressEvent.task) != -1) {
                adapter.notifyDataSetChanged();
            }
        }));

        addDisposable(EventBus.getDefault().toObservable(UploadSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            if (event.mode == pwdType) {
                // A newly uploaded photo goes to the front of the photo list: with photos [A, B],
                // a success for C gives [C, A, B].
                photos.add(0, event.albumPhoto);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    textViewData.setVisibility(View.VISIBLE);
                } else {
                    textViewData.setVisibility(View.GONE);
                }
            }
        }));

        // This handler and the encryption handler below check no mode, so every such event redraws
        // the whole list.
        addDisposable(EventBus.getDefault().toObservable(PhotoChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            adapter.notifyDataSetChanged();
        }));

        addDisposable(EventBus.getDefault().toObservable(UploadEncryptEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            adapter.notifyDataSetChanged();
        }));

        addDisposable(EventBus.getDefault().toObservable(UploadFailEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            if (event.mode == pwdType)
                adapter.notifyDataSetChanged();
        }));

        // Requests photos with STATUS_SERVER; all event subscriptions are registered before this
        // request is made.
        presenter.loadPhotos(AlbumPhoto.STATUS_SERVER);
    }

    @Override
    public void showPhotos(List<AlbumPhoto> list) {
        // A null or empty result leaves the photo list untouched, but the empty text is still
        // updated.
        if (list != null && list.size() > 0) {
            photos.addAll(list);

            adapter.notifyDataSetChanged();
        }

        if (adapter.getItemCount() == 0) {
            textViewData.setVisibility(View.VISIBLE);
        } else {
            textViewData.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a small gap before the row at tasks.size() + 1 and a bottom margin under the last row.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (recyclerView.getAdapter() == null) {
                return;
            }

            int pos = recyclerView.getChildAdapterPosition(view);
            // With 3 tasks, the row at position 4 gets a top offset of spacing / 8; with spacing
            // set to 80 dp in pixels, that is 10 dp. No gap is added while the queue is empty.
            if (tasks.size() > 0 && pos == tasks.size() + 1) {
                outRect.top = spacing / 8;
            }
            // The last row gets the full spacing below it, except when it is the only row, at
            // position 0.
            if (pos == recyclerView.getAdapter().getItemCount() - 1 && pos > 0) {
                outRect.bottom = spacing;
            }
        }
    }

    private void deleteAllPhotos() {
        showLoading();
        // Snapshot of the photos to delete. Photos prepended by an upload success while the
        // background save runs stay in the list, because removeAll removes only this snapshot.
        List<AlbumPhoto> deleted = new ArrayList<>(photos);
        addDisposable(Observable.create(emitter -> {
            for (AlbumPhoto photo : deleted) {
                // Each photo is marked STATUS_NOT_SHOW and saved one at a time on the IO
                // scheduler. If a save throws partway through, the earlier photos stay saved as
                // hidden while the list on screen is unchanged, since the error path only hides
                // the loading view.
                photo.setStatus(AlbumPhoto.STATUS_NOT_SHOW);
                AlbumPhotoManager.getInstance().save(photo);
            }
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            hideLoading();
            photos.removeAll(deleted);
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                textViewData.setVisibility(View.VISIBLE);
            } else {
                textViewData.setVisibility(View.GONE);
            }
        }, throwable -> {
            hideLoading();
        }));
    }

    /**
     * Static accessors for the adapter, the task copy and the delete action. getTasks returns the
     * list itself, raw-typed, so edits made through it reach the screen only after an adapter
     * notify.
     */
    public static TransmitAdapter getAdapter(TransmitActivity activity) {
        return activity.adapter;
    }

    public static List getTasks(TransmitActivity activity) {
        return activity.tasks;
    }

    public static void startDeleteAllPhotos(TransmitActivity activity) {
        activity.deleteAllPhotos();
    }
}
