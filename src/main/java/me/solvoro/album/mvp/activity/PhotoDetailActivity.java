/*
 * The pager reads the static photos list directly. Callers fill the list before starting this
 * screen, and onDestroy clears it. Delete and move go through PhotoDetailPresenter, which calls
 * back onPhotoDeleted or onPhotoMoved, and both of those end in changed. Export builds a
 * DownloadTask and queues it on DownloadTaskManager after starting DownloadService. Each image
 * shown is taken from the first available of: a local copy of the server file, the remote URL, or
 * the local encrypted file.
 */
package me.solvoro.album.mvp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import album.camera.AesCrypto;
import album.transfer.DownloadRunnable;
import album.transfer.DownloadTaskManager;
import app.album.EventBus;
import app.album.dialog.ConfirmDialog;
import app.loader.ImageLoader;
import app.presenter.PhotoDetailPresenter;
import app.view.PhotoDetailView;
import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.DownloadTask;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.mvp.base.CommonMvpActivity;
import me.solvoro.album.service.DownloadService;
import me.solvoro.album.widget.PageView;
import toast.ToastUtil;

/**
 * One photo or video at a time from the list the caller put in photos, starting at extra "pos":
 * move it to another album, delete it, export it to the gallery, play a video. After a change the
 * caller gets RESULT_OK and PhotoChangeEvent is posted.
 */
public class PhotoDetailActivity extends CommonMvpActivity<PhotoDetailPresenter> implements PhotoDetailView {

    public static final int REQUEST_SELECT_FOLDER = 1;

    /**
     * Shared static state. The caller fills it, the adapter, the title and current() read it live,
     * a delete removes from it, and onDestroy empties it.
     */
    public static List<AlbumPhoto> photos = new ArrayList<>();
    /**
     * True when the All tab opened this screen, false for an album. Cleared after a change and
     * when the screen closes, so the All tab reloads when it is shown again.
     */
    public static boolean active;

    public ViewPager viewPager;
    public TextView textViewTitle;
    public PagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    public PhotoDetailPresenter createPresenter() {
        return new PhotoDetailPresenter();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 0, true);
        textViewTitle = findViewById(R.id.textViewTitle);
        viewPager = findViewById(R.id.viewPager);
        // getCount reads photos.size() on every call, so notifyDataSetChanged after a removal
        // shrinks the pager.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PageView page = new PageView(PhotoDetailActivity.this);
                AlbumPhoto photo = photos.get(position);
                ImageLoader.getInstance().loadNoCacheFade(page.getImageView(), imagePath(photo));
                // A non-zero duration marks a video, whose page gets a visible play button.
                if (photo.getDuration() != 0) {
                    page.getVideo().setVisibility(View.VISIBLE);
                    page.getVideo().setOnClickListener(v -> playVideo(photo));
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so the
            // pages after a deleted photo show their new photos instead of stale views.
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Jumps without animation to the caller's "pos" (default 0). showTitle is also called
        // directly, so the title is set even when the position stays at 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0), false);
        showTitle();
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.textViewChoose).setOnClickListener(v ->
                startActivityForResult(new Intent(this, FolderChooseActivity.class), REQUEST_SELECT_FOLDER));
        // Delete asks for confirmation first. Only onConfirm calls the presenter, with the photo
        // that is on screen at that moment.
        findViewById(R.id.textViewMove).setOnClickListener(v -> new ConfirmDialog(this)
                .setMessage(getString(R.string.delete_message))
                .setCancelText("取消")
                .setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        presenter.deletePhoto(current());
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show());
        findViewById(R.id.textViewExport).setOnClickListener(v -> export(current()));
    }

    public AlbumPhoto current() {
        // Requires photos to be non-empty. The screen closes when the last photo is deleted.
        return photos.get(viewPager.getCurrentItem());
    }

    private void showTitle() {
        // Shows a one-based position over the total; for example, item index 2 of 5 photos shows
        // "3/5".
        textViewTitle.setText((viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    /**
     * The stored file's URL (decrypted from what the server sent), or the local encrypted copy.
     */
    private static String remotePath(AlbumPhoto photo, boolean cover) {
        // A video is displayed by its cover image, a photo by its own file.
        String path = cover ? photo.getCover() : photo.getPath();
        // Returns null when the photo has no server id or the chosen path is empty. Otherwise the
        // stored value is AES-decrypted with the app key.
        return TextUtils.isEmpty(photo.getId()) || TextUtils.isEmpty(path) ? null : AesCrypto.decrypt(path, AesCrypto.getKey());
    }

    private String imagePath(AlbumPhoto photo) {
        boolean video = photo.getDuration() != 0;
        String remote = remotePath(photo, video);
        if (remote != null) {
            // The URL's path is appended to the files directory; for example, a URL with path
            // /a/b.jpg maps to filesDir + "/a/b.jpg". A file that exists there is loaded instead
            // of the network copy.
            File local = new File(getFilesDir() + Uri.parse(remote).getPath());
            return local.exists() ? "file://" + local.getPath() : remote;
        }
        // With no server copy, a video shows its encrypted thumbnail and a photo its encrypted
        // file. The result is null when that field is not set.
        String local = video ? photo.getEncryptThumb() : photo.getEncryptPath();
        return local == null ? null : "file://" + local;
    }

    /**
     * Plays the plain copy that uploads and exports keep beside the encrypted video.
     */
    private void playVideo(AlbumPhoto photo) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        // The path is the files directory followed directly by the key and ".album", with no
        // separator added here.
        intent.putExtra("path", getFilesDir() + photo.getKey() + ".album");
        startActivity(intent);
    }

    private void export(AlbumPhoto photo) {
        boolean video = photo.getDuration() != 0;
        // When a plain copy exists at this path it is passed as cachePath; otherwise cachePath is
        // null.
        File plain = new File(getFilesDir() + photo.getKey() + ".album");
        DownloadTask task = new DownloadTask();
        task.setPath(remotePath(photo, false));
        task.setEncryptPath(getFilesDir() + photo.getKey());
        task.setCachePath(plain.exists() ? plain.getPath() : null);
        // The destination is a SafeAlbum folder inside the shared Movies or Pictures directory,
        // and the file keeps the photo's name.
        task.setLocalPath(Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES
                : Environment.DIRECTORY_PICTURES) + "/SafeAlbum/" + photo.getName());
        task.setVideo(video ? 1 : 0);
        DownloadService.start(this);
        DownloadTaskManager.getInstance().addTask(new DownloadRunnable(task));
        ToastUtil.show(App.instance, "正在导出到相册");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FOLDER && resultCode == RESULT_OK && data != null) {
            Folder folder = data.getParcelableExtra("folder");
            // A move is requested only when a folder came back and it differs from the current
            // photo's album.
            if (folder != null && !folder.getId().equals(current().getAlbum_id())) {
                presenter.movePhoto(folder.getId(), current());
            }
        }
    }

    private void changed() {
        // Any change sets RESULT_OK for the caller, even when this screen stays open afterwards.
        setResult(RESULT_OK, new Intent());
        active = false;
        EventBus.getDefault().post(new PhotoChangeEvent());
    }

    @Override
    public void onPhotoMoved(AlbumPhoto photo) {
        ToastUtil.show(App.instance, "已移动");
        changed();
    }

    @Override
    public void onPhotoDeleted(AlbumPhoto photo) {
        photos.remove(photo);
        changed();
        // When the last photo is deleted the screen closes instead of showing an empty pager.
        if (photos.isEmpty()) {
            onBackPressed();
            return;
        }
        // The pager rebuilds its pages through POSITION_NONE, and the title is recomputed for the
        // new total.
        pagerAdapter.notifyDataSetChanged();
        showTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list here ties its contents to this screen's lifetime, so the next caller
        // has to fill it again.
        photos.clear();
        active = false;
    }
}
