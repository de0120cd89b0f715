/*
 * Exercises the browsing screens against the StandIn server. Photos are seeded either as local
 * rows through AlbumPhotoManager or on the server by syncing such rows, and albums are created
 * through AlbumApi. Screens run at a fixed 360x640 dp configuration and are driven by clicks,
 * synthetic touch drags and EventBus events. Results are checked through the screens' public lists
 * and the intents and services they start. Server state is read back with StandIn.call to confirm
 * that moves and deletes reached it, and Glide is torn down with the server after each test.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.call;
import static me.solvoro.album.StandIn.click;
import static me.solvoro.album.StandIn.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import album.camera.SharedPrefsHelper;
import app.album.AlbumPhotoManager;
import app.album.EventBus;
import app.album.dialog.ConfirmDialog;
import com.tiger.spring.widget.SpringView;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.bean.UploadServerEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.activity.FolderChooseActivity;
import me.solvoro.album.mvp.activity.FolderPhotoActivity;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.activity.PhotoDetailActivity;
import me.solvoro.album.mvp.activity.VideoPlayActivity;
import me.solvoro.album.mvp.adapter.FolderAdapter;
import me.solvoro.album.mvp.adapter.FolderChooseAdapter;
import me.solvoro.album.mvp.adapter.TransmitAdapter;
import me.solvoro.album.mvp.fragment.AllFragment;
import me.solvoro.album.mvp.fragment.FolderFragment;
import me.solvoro.album.service.DeleteService;
import me.solvoro.album.service.DownloadService;
import me.solvoro.album.service.UploadService;
import net.ellazo.AlbumApi;

/** The two tabs, an album's photos with their actions, the album chooser and the detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BrowseTest {

    /**
     * One AlbumApi both seeds server data and reads it back for assertions.
     */
    private final AlbumApi albums = new AlbumApi();
    private User user;
    private String defaultAlbum;

    @Before
    public void login() throws Exception {
        StandIn.start();
        user = StandIn.login();
        // Each test logs in fresh and takes the first folder the server lists as the default album
        // that seeded photos go into.
        defaultAlbum = call(albums.getFolders("", "0")).get(0).getId();
    }

    @After
    public void stop() {
        StandIn.stop();
        Glide.tearDown();
    }

    /**
     * Saves a local row for the logged-in uid, named after createAt, so names such as IMG_1045.jpg
     * identify rows by their timestamp in assertions.
     */
    private static AlbumPhoto row(String album, long createAt, int status) {
        AlbumPhoto p = new AlbumPhoto();
        p.setUId(SharedPrefsHelper.getString(App.instance, "uid", ""));
        p.setName("IMG_" + createAt + ".jpg");
        p.setAlbum_id(album);
        p.setSize(10);
        p.setCreate_at(createAt);
        p.setMode(1);
        p.setStatus(status);
        AlbumPhotoManager.getInstance().save(p);
        return p;
    }

    /** Registers photos on the server as the pending sync does. */
    private void onServer(String album, int count) {
        // Rows are created as STATUS_SERVER_FAIL with createAt values from 1001 to 1000 + count;
        // for example, count 45 yields IMG_1001 to IMG_1045.
        List<AlbumPhoto> pending = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            pending.add(row(album, 1000 + i, AlbumPhoto.STATUS_SERVER_FAIL));
        }
        boolean[] synced = new boolean[1];
        // The subscription is made before syncPhotos is called so that an event posted quickly is
        // not missed.
        EventBus.getDefault().toObservable(UploadServerEvent.class).subscribe(e -> synced[0] = true);
        albums.syncPhotos("", pending);
        StandIn.idleUntil(() -> synced[0]);
    }

    private static MainActivity main() {
        MainActivity main = StandIn.open(MainActivity.class, null);
        // MainActivity sets allFragment asynchronously, so callers wait for it before using the
        // tab.
        StandIn.idleUntil(() -> main.allFragment != null);
        return main;
    }

    /**
     * Sends a drag of four events: a down at y 300, moves to 300 + dy/2 and then 300 + dy, and an
     * up. A negative dy drags upward to load more, and a positive one drags down to refresh.
     */
    private static void pull(SpringView view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }


    @Test
    public void allTabMergesCachedAndServerPhotosAndPagesOn() {
        onServer(defaultAlbum, 45);
        row(defaultAlbum, 5000, AlbumPhoto.STATUS_WAITTING);
        AllFragment all = main().allFragment;
        // The first page holds 41 rows: the local waiting row plus 40 server rows. The local row
        // comes first because its createAt of 5000 is newest, followed by the server rows from
        // IMG_1045 downward.
        StandIn.idleUntil(() -> all.photos.size() == 41);
        assertEquals("IMG_5000.jpg", all.photos.get(0).getName());
        assertEquals("IMG_1045.jpg", all.photos.get(1).getName());

        // Scrolling keeps triggering the next page until all 46 rows (1 local plus 45 server) are
        // shown and hasMore turns false.
        StandIn.idleUntil(() -> {
            all.recyclerView.scrollBy(0, 300);
            return all.photos.size() == 46;
        });
        StandIn.idleUntil(() -> {
            all.recyclerView.scrollBy(0, 300);
            return !all.hasMore;
        });
        assertEquals(46, all.photos.size());

        // an upload reported on a transfer thread reaches the grid's list on the main thread only
        AlbumPhoto uploaded = row(defaultAlbum, 6000, AlbumPhoto.STATUS_SERVER);
        // The event is posted from another thread, which is joined before the check. The list
        // stays at 46 until the main looper runs, showing that delivery is posted to the main
        // thread.
        Thread transfer = new Thread(() -> EventBus.getDefault().post(new UploadSuccessEvent(uploaded)));
        transfer.start();
        try {
            transfer.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(46, all.photos.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uploaded, all.photos.get(0));
    }

    @Test
    public void aDeleteInADetailOpenedFromTheAllTabLeavesTheAllTab() {
        onServer(defaultAlbum, 3);
        // Built with an ActivityController rather than StandIn.open, so the test can pause, stop
        // and restart MainActivity around the detail screen.
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.idleUntil(() -> home.get().allFragment != null && home.get().allFragment.photos.size() == 3);
        AllFragment all = home.get().allFragment;
        String deleted = all.photos.get(0).getId();
        item(all.recyclerView, 0).performClick();
        // Home is paused and stopped, as it would be while the detail screen covers it.
        home.pause().stop();
        PhotoDetailActivity detail = StandIn.open(PhotoDetailActivity.class, shadowOf(home.get()).getNextStartedActivity());
        detail.findViewById(R.id.textViewMove).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        // PhotoDetailActivity.photos is static and shared with the detail screen, so its size
        // shows the delete went through.
        StandIn.idleUntil(() -> PhotoDetailActivity.photos.size() == 2);
        StandIn.closeActivities();
        // Restarting home must reload the tab: the list drops from 3 to 2 and no longer holds the
        // deleted id.
        home.restart().resume();
        StandIn.idleUntil(() -> all.photos.size() == 2);
        assertFalse(all.photos.stream().anyMatch(p -> deleted.equals(p.getId())));
        home.pause().stop().destroy();
    }

    @Test
    public void albumsTabPagesAndRefreshesWithoutDuplicates() {
        Folder folder = new Folder();
        folder.setOpt("");
        // 31 created albums plus the default album make 32, while the first page holds 30.
        for (int i = 0; i < 31; i++) {
            folder.setTitle("相册" + i);
            call(albums.createFolder(folder));
        }
        MainActivity main = main();
        click(main.findViewById(R.id.textViewFolder));
        FolderFragment albumsTab = main.folderFragment;
        StandIn.idleUntil(() -> albumsTab.folders.size() == 30);
        albumsTab.recyclerView.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolled to the last row, an upward drag loads the remaining 2, and the footer then
        // reports nothing more.
        pull(albumsTab.springView, -400);
        StandIn.idleUntil(() -> albumsTab.folders.size() == 32);
        assertFalse(albumsTab.footer.hasMore());

        // PhotoChangeEvent makes the tab reload from the first page, so the list returns to 30
        // rather than growing past 32.
        EventBus.getDefault().post(new PhotoChangeEvent());
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.idleUntil(() -> albumsTab.folders.size() == 30);
        albumsTab.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull to refresh at the top gives 30 again, and the footer's hasMore turns true again,
        // so paging state was reset.
        pull(albumsTab.springView, 400);
        StandIn.idleUntil(() -> albumsTab.folders.size() == 30 && albumsTab.footer.hasMore());
    }

    @Test
    public void albumPhotosAreSelectedUploadedMovedAndDeleted() {
        onServer(defaultAlbum, 2);
        AlbumPhoto local = row(defaultAlbum, 3000, AlbumPhoto.STATUS_WAITTING);
        // The local row gets an encrypted-file path and an empty file at that path, so it has a
        // file on disk to act on.
        local.setEncryptPath(App.instance.getFilesDir() + local.getKey());
        AlbumPhotoManager.getInstance().update(local);
        new java.io.File(local.getEncryptPath()).getParentFile().mkdirs();
        try {
            new java.io.File(local.getEncryptPath()).createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Folder target = new Folder();
        target.setOpt("");
        target.setTitle("旅行");
        target = call(albums.createFolder(target));

        MainActivity main = main();
        click(main.findViewById(R.id.textViewFolder));
        FolderFragment albumsTab = main.folderFragment;
        StandIn.idleUntil(() -> albumsTab.folders.size() == 2);
        // The order of the two albums is not fixed, so the default album's row is looked up rather
        // than assumed.
        int position = albumsTab.folders.get(0).getId().equals(defaultAlbum) ? 0 : 1;
        click(item(albumsTab.recyclerView, position));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(defaultAlbum, open.getStringExtra("id"));

        FolderPhotoActivity album = StandIn.open(FolderPhotoActivity.class, open);
        StandIn.idleUntil(() -> album.photos.size() == 3);
        // imageViewOpt is clicked before any row so that the following row clicks select photos
        // rather than open them.
        click(album.imageViewOpt);
        click(item(album.recyclerView, 0));
        click(album.findViewById(R.id.textViewUpload));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        // Confirming the upload starts UploadService and clears the selection.
        Intent upload = shadowOf(App.instance).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(0, album.adapter.getSelectedCount());

        // move the first server photo to another album
        click(item(album.recyclerView, 1));
        click(album.findViewById(R.id.textViewChoose));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        Intent choose = shadowOf(album).getNextStartedActivity();
        assertEquals(FolderChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The moved id is read before the result is delivered, since the list shrinks from 3 to 2
        // after it.
        String moved = album.photos.get(1).getId();
        shadowOf(album).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("folder", target));
        StandIn.idleUntil(() -> album.photos.size() == 2);
        // The target album's first photo on the server must be the moved one.
        assertEquals(moved, call(albums.getPhotos("", target.getId(), "0")).get(0).getId());

        // delete the other server photo
        click(item(album.recyclerView, 1));
        click(album.findViewById(R.id.textViewMove));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        // The id is read right after confirming, before the asynchronous delete empties that
        // position.
        String deleted = album.photos.get(1).getId();
        StandIn.idleUntil(() -> album.photos.size() == 1);
        for (AlbumPhoto left : call(albums.getPhotos("", defaultAlbum, "0"))) {
            assertFalse(deleted.equals(left.getId()));
        }
        // Besides the server delete, the screen starts DeleteService.
        Intent delete = shadowOf(App.instance).getNextStartedService();
        assertEquals(DeleteService.class.getName(), delete.getComponent().getClassName());
    }

    @Test
    public void anAlbumEmptiedOfItsLoadedPhotosLoadsAgainFromTheStart() {
        // The album has 41 photos on the server, and the first page shows 40.
        onServer(defaultAlbum, 41);
        FolderPhotoActivity album = StandIn.open(FolderPhotoActivity.class, new Intent().putExtra("id", defaultAlbum));
        StandIn.idleUntil(() -> album.photos.size() == 40);
        // Selecting all 40 loaded photos and calling onPhotosMoved leaves none on screen. The
        // activity then reloads from page one and shows 40 again, and the same happens after
        // onPhotosDeleted.
        album.adapter.getSelectedPhotos().addAll(album.photos);
        album.onPhotosMoved();
        StandIn.idleUntil(() -> album.photos.size() == 40);
        album.adapter.getSelectedPhotos().addAll(album.photos);
        album.onPhotosDeleted();
        StandIn.idleUntil(() -> album.photos.size() == 40);

        // a reload whose first page comes back empty leaves no row on screen
        album.showPhotos(new ArrayList<>());
        assertNull(album.recyclerView.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void recycledRowsWithoutAPictureDropTheEarlierOne() {
        FrameLayout parent = new FrameLayout(App.instance);
        Folder bare = new Folder();
        FolderAdapter folders = new FolderAdapter(App.instance, Collections.singletonList(bare));
        FolderAdapter.FolderHolder folderRow = folders.onCreateViewHolder(parent, 0);
        // A red drawable set before binding acts like a row recycled from another item. Binding a
        // folder with no picture must clear it to null.
        folderRow.imageView.setImageDrawable(new ColorDrawable(Color.RED));
        folders.onBindViewHolder(folderRow, 0);
        assertNull(folderRow.imageView.getDrawable());

        FolderChooseAdapter choices = new FolderChooseAdapter(App.instance, Collections.singletonList(bare));
        FolderChooseAdapter.FolderHolder choiceRow = choices.onCreateViewHolder(parent, 0);
        choiceRow.imageView.setImageDrawable(new ColorDrawable(Color.RED));
        choices.onBindViewHolder(choiceRow, 0);
        assertNull(choiceRow.imageView.getDrawable());

        AlbumPhoto gone = new AlbumPhoto();
        gone.setLocalPath("/gone.jpg");
        // The lone photo is bound at position 1 with an empty first list. Its local path names a
        // file the test never creates.
        TransmitAdapter transfers = new TransmitAdapter(App.instance, new ArrayList<>(), Collections.singletonList(gone));
        TransmitAdapter.TransmitHolder transferRow = (TransmitAdapter.TransmitHolder) transfers.onCreateViewHolder(parent, 0);
        transferRow.imageView.setImageDrawable(new ColorDrawable(Color.RED));
        transfers.onBindViewHolder(transferRow, 1);
        assertNull(transferRow.imageView.getDrawable());
    }

    @Test
    public void albumChooserCreatesRefusesEmptyNamesAndReturnsTheChoice() {
        FolderChooseActivity chooser = StandIn.open(FolderChooseActivity.class, null);
        StandIn.idleUntil(() -> chooser.folders.size() == 1);
        click(chooser.findViewById(R.id.createFolderText));
        // Saving with an empty name only shows the toast; the list stays at 1.
        chooser.folderDialog.findViewById(R.id.saveText).performClick();
        assertEquals("相册名字不能为空", ShadowToast.getTextOfLatestToast());
        chooser.folderNameInput.setText("旅行");
        chooser.folderDialog.findViewById(R.id.saveText).performClick();
        StandIn.idleUntil(() -> chooser.folders.size() == 2);
        // The new album is inserted at index 0, ahead of the default album.
        assertEquals("旅行", chooser.folders.get(0).getTitle());

        click(item(chooser.recyclerView, 0));
        // Picking a row returns RESULT_OK with the album as the "folder" extra and finishes the
        // chooser.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Folder chosen = shadowOf(chooser).getResultIntent().getParcelableExtra("folder");
        assertEquals("旅行", chosen.getTitle());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void detailScreenMovesDeletesExportsAndPlays() {
        onServer(defaultAlbum, 3);
        List<AlbumPhoto> remote = call(albums.getPhotos("", defaultAlbum, "0"));
        // A duration of 5 on the third photo makes its page show the video button.
        remote.get(2).setDuration(5);
        Folder target = new Folder();
        target.setOpt("");
        target.setTitle("旅行");
        target = call(albums.createFolder(target));
        // The static list is filled before the screen opens. Position 1 shows as "2/3" because the
        // title counts from 1.
        PhotoDetailActivity.photos.addAll(remote);
        PhotoDetailActivity detail = StandIn.open(PhotoDetailActivity.class, new Intent().putExtra("pos", 1));
        assertEquals("2/3", detail.textViewTitle.getText().toString());

        detail.findViewById(R.id.textViewChoose).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        // The chooser's result is delivered by hand, and the toast signals that the move finished.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("folder", target));
        StandIn.idleUntil(() -> "已移动".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(remote.get(1).getId(), call(albums.getPhotos("", target.getId(), "0")).get(0).getId());

        detail.findViewById(R.id.textViewMove).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        // Deleting the current photo shrinks the shared list from 3 to 2 and sets RESULT_OK for
        // the caller.
        StandIn.idleUntil(() -> PhotoDetailActivity.photos.size() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Earlier service starts are cleared so the next one read is the export's.
        shadowOf(App.instance).clearStartedServices();
        detail.findViewById(R.id.textViewExport).performClick();
        Intent download = shadowOf(App.instance).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // the export ends before the service starts; the service stops all the same
        StandIn.idleUntil(() -> album.transfer.DownloadTaskManager.getInstance().taskCount() == 0);
        // The service is run through Robolectric by hand; with no tasks left, it must stop itself.
        DownloadService service = org.robolectric.Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // After the delete the list holds remote[0] and remote[2], so page 1 is the photo given a
        // duration of 5.
        detail.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children, so only the video button that is visible
        // is clicked.
        for (int i = 0; i < detail.viewPager.getChildCount(); i++) {
            View video = detail.viewPager.getChildAt(i).findViewById(R.id.video);
            if (video.getVisibility() == View.VISIBLE) {
                video.performClick();
            }
        }
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player is given the path of the encrypted local copy, which ends in ".album".
        assertTrue(play.getStringExtra("path").endsWith(".album"));

        StandIn.closeActivities();
        // Closing the activities clears the static list, so no state leaks into later tests.
        assertTrue(PhotoDetailActivity.photos.isEmpty());
    }
}
