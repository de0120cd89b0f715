/*
 * Drives the gallery import screen and the transfer list end to end, against the Gallery provider
 * for MediaStore and the StandIn server. Each test seeds gallery rows with addToGallery, opens a
 * screen, clicks through it, then checks the saved AlbumPhoto rows, the started services and the
 * shared TransferQueue. setUp must start StandIn before logging in and must register the provider
 * before any insert. The queue is a singleton that outlives a test, so it is reset before each
 * one. Services are never run automatically: a test builds them from the intent the screen
 * recorded.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import album.camera.SharedPrefsHelper;
import album.transfer.TransferQueue;
import album.transfer.UploadTask;
import app.album.AlbumPhotoManager;
import app.album.DaoSessionManager;
import app.album.dialog.ConfirmDialog;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.activity.FolderChooseActivity;
import me.solvoro.album.mvp.activity.LocalPhotoActivity;
import me.solvoro.album.mvp.activity.TransmitActivity;
import me.solvoro.album.service.EncryptService;
import me.solvoro.album.service.UploadService;
import net.ellazo.AlbumApi;
import javax.imageio.ImageIO;

import standin.Gallery;

/** Job 14 (import from the gallery, to upload or to local encryption) and job 17 (the transfer list). */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * The application singleton; every content resolver call and every shadow lookup of started
     * services goes through it.
     */
    private final App app = App.instance;
    private User user;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // TransferQueue keeps its list and its queuedSize counter across tests, so both are zeroed
        // here; otherwise totalCount and getList(1) would see tasks from an earlier test.
        TransferQueue.getInstance().clear(1);
        TransferQueue.getInstance().queuedSize = 0;
        // Binds Gallery to the "media" authority, so MediaStore content URIs resolve to it;
        // addToGallery fails if this runs later.
        Robolectric.setupContentProvider(Gallery.class, "media");
        user = StandIn.login();
    }

    @After
    public void tearDown() {
        // Drops Glide's singleton, so the next test's application builds a new one instead of
        // reusing one tied to this application.
        Glide.tearDown();
        StandIn.stop();
    }

    /** The device's free space, as StatFs reports it (blocks of 4 KiB). */
    private static void freeSpace(int mb) {
        // Registers 1<<20 blocks in all, with free and available both mb*256 blocks; at 4 KiB a
        // block, 256 blocks make 1 MiB, so freeSpace(1024) gives 262144 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, mb * 256, mb * 256);
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes an all-black RGB image; a different width gives different bytes, so the two test
        // images are distinct files.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A picture or video put into the gallery the way apps do: a row, then its bytes. */
    private Uri addToGallery(Uri collection, String name, String mime, byte[] bytes, long modified) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.SIZE, bytes.length);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        // Width and height are fixed at 20 by 10 whatever the bytes hold, so the stored dimensions
        // never depend on the image passed in.
        v.put(MediaStore.MediaColumns.WIDTH, 20);
        v.put(MediaStore.MediaColumns.HEIGHT, 10);
        // The row must exist first, because its returned uri is what openOutputStream writes the
        // bytes to.
        Uri uri = app.getContentResolver().insert(collection, v);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    private int galleryCount(Uri collection) {
        try (Cursor c = app.getContentResolver().query(collection, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Lays the list out as the screen shows it. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Runs pending main-looper work so adapter updates land; the exact 720x1280 measure and
        // layout then bind view holders, without which findViewHolderForAdapterPosition returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static ConfirmDialog dialog() {
        // Throws ClassCastException if the latest dialog is of another kind, so each caller must
        // have just triggered a ConfirmDialog.
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private LocalPhotoActivity open(int type, int files) {
        Intent intent = new Intent(app, LocalPhotoActivity.class).putExtra("type", type);
        LocalPhotoActivity screen = StandIn.open(LocalPhotoActivity.class, intent);
        // Loading is asynchronous, so the helper waits for both the expected file count and a set
        // folder before the test touches the screen.
        StandIn.idleUntil(() -> screen.files.size() == files && screen.folder != null);
        return screen;
    }

    private static List<AlbumPhoto> saved() {
        // loadAll returns every row whatever its status, so these counts include rows the screens
        // hide.
        return DaoSessionManager.getInstance().getDaoSession().getAlbumPhotoDao().loadAll();
    }

    @Test
    public void importingPhotosUploadsThemToTheChosenAlbumAndDeletesTheOriginals() throws Exception {
        freeSpace(1024);
        byte[] older = jpeg(20, 10);
        byte[] newer = jpeg(30, 10);
        addToGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_1.jpg", "image/jpeg", older, 1000);
        // DATE_MODIFIED 2000 is newer than 1000, and the list puts IMG_2 at index 0, which shows
        // newest-first order.
        addToGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_2.jpg", "image/jpeg", newer, 2000);
        LocalPhotoActivity screen = open(LocalPhotoActivity.MODE_UPLOAD, 2);
        assertEquals("IMG_2.jpg", screen.files.get(0).getName());
        assertEquals("默认相册", screen.folderName.getText().toString());

        Folder trip = new Folder();
        trip.setTitle("旅行");
        trip.setOpt("");
        // The folder is made on the StandIn server, so its id is the real server id; receiveResult
        // then hands it back as if FolderChooseActivity had returned it.
        Folder created = StandIn.call(new AlbumApi().createFolder(trip));
        click(screen.findViewById(R.id.folderChoose));
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(FolderChooseActivity.class.getName(), choose.getComponent().getClassName());
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("folder", created));
        assertEquals("旅行", screen.folderName.getText().toString());

        laidOut(screen.recyclerView);
        click(screen.findViewById(R.id.selectAll));
        assertEquals(View.VISIBLE, screen.linearLayout.getVisibility());
        assertEquals("已选择2项", screen.textViewTitle.getText().toString());
        click(screen.findViewById(R.id.confirm));
        // Confirming this dialog chooses to delete the originals, which is why every row below has
        // deleteLocal 1.
        dialog().textViewConfirm.performClick();   // delete the originals
        StandIn.idleUntil(screen::isFinishing);

        List<AlbumPhoto> rows = saved();
        assertEquals(2, rows.size());
        for (AlbumPhoto p : rows) {
            assertEquals(AlbumPhoto.STATUS_ENCRYPTING, p.getStatus());
            assertEquals(created.getId(), p.getAlbum_id());
            assertEquals(1, p.getDeleteLocal());
        }
        assertEquals(TransmitActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.OPT_UPLOAD_IDS, upload.getIntExtra("opt", 0));
        // The ids extra follows the order of the saved rows, one id for each selected photo.
        assertArrayEquals(new long[]{rows.get(0).getPId(), rows.get(1).getPId()}, upload.getLongArrayExtra("ids"));

        // Robolectric only records startService, so the service is built from the captured intent;
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        StandIn.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // An empty gallery shows that the originals were deleted once their uploads finished.
        assertEquals(0, galleryCount(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        List<AlbumPhoto> inAlbum = StandIn.call(new AlbumApi().getPhotos("", created.getId(), "0"));
        assertEquals(2, inAlbum.size());
    }

    @Test
    public void aSelectionOverTheSpaceShowsTheSpaceDialogAndSavesNothing() throws Exception {
        addToGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_3.jpg", "image/jpeg", new byte[5000], 1000);
        LocalPhotoActivity screen = open(LocalPhotoActivity.MODE_UPLOAD, 1);
        laidOut(screen.recyclerView);
        View cell = screen.recyclerView.findViewHolderForAdapterPosition(0).itemView;

        // under 50 MB free on the device nothing can be selected
        cell.performClick();
        // No freeSpace call has run yet in this test, so the click is refused with a toast and
        // nothing gets selected.
        assertEquals("本地空间不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.adapter.getSelectedCount());

        freeSpace(100);
        // Leaves user.getCap() minus (cap minus 4000), that is 4000 bytes of cloud space, so the
        // 5000-byte file cannot fit and confirm shows the space dialog instead of saving.
        SharedPrefsHelper.putValue(app, "used_size", user.getCap() - 4000);
        cell.performClick();
        click(screen.findViewById(R.id.confirm));
        assertEquals("空间不足", dialog().textViewTitle.getText().toString());
        assertTrue(saved().isEmpty());
        // No row, no service and the screen still open show that the refusal happens before any
        // work starts.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void videosArePagedAndImportedForLocalEncryption() throws Exception {
        freeSpace(1024);
        // The loop runs with i from 0 to 300, which makes 301 clips. The first page holds 300,
        // newest first, so clip300 (modified 1300) leads and clip0 is left for the next page.
        for (int i = 0; i <= 300; i++) {
            addToGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip" + i + ".mp4", "video/mp4", new byte[]{(byte) i}, 1000 + i);
        }
        LocalPhotoActivity screen = open(LocalPhotoActivity.MODE_ENCRYPT, 300);
        assertEquals("clip300.mp4", screen.files.get(0).getName());
        assertTrue(screen.files.get(0).isVideo());

        // scrolling near the end loads the next page, the short one that ends paging
        laidOut(screen.recyclerView).scrollToPosition(240);
        laidOut(screen.recyclerView).scrollBy(0, 5000);
        StandIn.idleUntil(() -> screen.files.size() == 301);
        assertEquals("clip0.mp4", screen.files.get(300).getName());
        assertFalse(screen.hasMore);

        // cloud upload off: local encryption only, originals kept
        click(screen.textViewUpload);
        dialog().textViewConfirm.performClick();
        assertFalse(screen.textViewUpload.isSelected());
        laidOut(screen.recyclerView);
        click(screen.findViewById(R.id.selectAll));
        int selected = screen.adapter.getSelectedCount();
        assertTrue(selected > 0);
        click(screen.findViewById(R.id.confirm));
        // Cancel here keeps the originals, yet the imported files still leave the list, so it
        // shrinks to 301 minus the selected count.
        dialog().textViewCancel.performClick();
        StandIn.idleUntil(() -> screen.files.size() == 301 - selected);

        Intent encrypt = shadowOf(app).getNextStartedService();
        assertEquals(EncryptService.class.getName(), encrypt.getComponent().getClassName());
        List<AlbumPhoto> rows = saved();
        assertEquals(selected, encrypt.getLongArrayExtra("ids").length);
        assertEquals(selected, rows.size());
        // With upload off and originals kept, the rows carry upload 0 and deleteLocal 0, and video
        // 1 because they came from the video collection.
        assertEquals(0, rows.get(0).getUpload());
        assertEquals(0, rows.get(0).getDeleteLocal());
        assertEquals(1, rows.get(0).getVideo());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFullPageAfterSavedFilesLeftTheListKeepsPaging() throws Exception {
        for (int i = 0; i < 300; i++) {
            addToGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip" + i + ".mp4", "video/mp4", new byte[]{(byte) i}, 1000 + i);
        }
        LocalPhotoActivity screen = open(LocalPhotoActivity.MODE_ENCRYPT, 300);
        // Removing one file leaves 299, as if a saved file had left the list. A full page of 300
        // must still keep hasMore true, because paging judges the size of the page, not the size
        // of the list.
        screen.files.remove(0);
        screen.showAlbums(new ArrayList<>(Collections.nCopies(300, screen.files.get(0))));
        assertTrue(screen.hasMore);
    }

    @Test
    public void theTransferListRetriesAFailedTaskAndClearsTasksAndRecords() throws Exception {
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            Uri original = addToGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_" + i + ".jpg", "image/jpeg", jpeg(20 + i, 10), 1000 + i);
            AlbumPhoto p = new AlbumPhoto();
            p.setUId("" + user.getId());
            p.setName("IMG_" + i + ".jpg");
            // The row points at the gallery content uri and its numeric last segment, the same
            // shape an import stores.
            p.setLocalPath(original.toString());
            p.setLocalId(Long.parseLong(original.getLastPathSegment()));
            p.setMode(1);
            p.setStatus(AlbumPhoto.STATUS_ENCRYPTING);
            p.setUpload(1);
            AlbumPhotoManager.getInstance().save(p);
            ids[i] = p.getPId();
        }
        // Upyun cannot be reached: both uploads fail and stay in the queue
        System.setProperty("album.upyun.host", "http://127.0.0.1:1/upyun/");
        UploadService.startUploadIds(app, UploadService.OPT_UPLOAD_IDS, 1, ids);
        Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        List<UploadTask> tasks = TransferQueue.getInstance().getList(1);
        StandIn.idleUntil(() -> tasks.size() == 2 && tasks.get(0).getPhoto().getStatus() == AlbumPhoto.STATUS_FAILED && tasks.get(1).getPhoto().getStatus() == AlbumPhoto.STATUS_FAILED);
        StandIn.server.useForApp();

        TransmitActivity screen = StandIn.open(TransmitActivity.class, null);
        RecyclerView list = laidOut(screen.recyclerView);
        // Position 0 is the in-progress header with a count of 2, and positions 1 and 2 are the
        // task rows; the one at position 2 holds IMG_1.
        assertEquals("进行中2", text(list, 0, R.id.textView_left));
        assertEquals("↑失败重试", text(list, 2, R.id.textView_status));

        // the last task row is retried: it reaches the queue again and is uploaded
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        StandIn.idleUntil(() -> screen.photos.size() == 1);
        assertEquals("IMG_1.jpg", screen.photos.get(0).getName());
        assertEquals(1, tasks.size());
        assertEquals("已完成1", text(laidOut(list), 2, R.id.textView_left));

        UploadTask left = tasks.get(0);
        // The header's right button cancels every remaining task, so the task object is marked
        // cancelled and the queue total drops to 0.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_right).performClick();
        assertTrue(left.isCancelled());
        assertEquals(0, TransferQueue.getInstance().totalCount());

        assertEquals("清除记录", text(laidOut(list), 0, R.id.textView_right));
        // With no tasks left, the same button clears the records. The list empties and the empty
        // view shows, while the row stays in the store with status STATUS_NOT_SHOW instead of
        // being deleted.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_right).performClick();
        StandIn.idleUntil(() -> screen.photos.isEmpty());
        assertEquals(View.VISIBLE, screen.textViewData.getVisibility());
        assertEquals(AlbumPhoto.STATUS_NOT_SHOW, AlbumPhotoManager.getInstance().getPhoto(ids[1]).getStatus());
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the position is not bound, which is why each caller lays
        // out the list first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
