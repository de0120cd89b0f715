/*
 * Drives the app's transfer services and runnables end to end under Robolectric. Each test saves
 * rows the way an import would, runs the service the app itself asked to start, and idles until
 * events on the app's EventBus, or the service stopping itself, show the work is done. Results are
 * then checked in four places: the database, the files left on disk, the server reached over HTTP
 * through StandIn, and the Gallery provider that receives exports. App.instance, TransferQueue and
 * the DAO session are process-wide singletons shared by every test, so setUp clears the queues and
 * stored() detaches cached entities before reading. Encrypted content is always compared after
 * decrypting it with AesCrypto's key, never as raw stored bytes.
 */
package me.solvoro.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import album.camera.AesCrypto;
import album.camera.HashUtils;
import album.camera.SharedPrefsHelper;
import album.transfer.DownloadRunnable;
import album.transfer.TransferQueue;
import app.album.AlbumPhotoManager;
import app.album.DaoSessionManager;
import app.album.EventBus;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.DownloadSuccess;
import me.solvoro.album.bean.DownloadTask;
import me.solvoro.album.bean.PhotoChangeEvent;
import me.solvoro.album.bean.UploadFailEvent;
import me.solvoro.album.bean.UploadProgressEvent;
import me.solvoro.album.bean.UploadServerEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.service.DeleteService;
import me.solvoro.album.service.DownloadService;
import me.solvoro.album.service.EncryptService;
import me.solvoro.album.service.UploadService;
import net.ellazo.AlbumApi;
import net.ellazo.UserApi;
import standin.Gallery;

/** Jobs 15, 16, 19, 22 and 28: uploads, local encryption, export to the gallery, cache deletion, WeChat register. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private App app;
    /**
     * Owner id written into every row imported() saves; tests set it through login(), or directly
     * when no server user is needed.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = App.instance;
        // StandIn.start and StandIn.stop bracket every test; the stop in tearDown runs even when a
        // test fails.
        StandIn.start();
        // The queue is a singleton that outlives a single test, so tasks left by an earlier test
        // are dropped from queues 1 and 2 before this one runs.
        TransferQueue.getInstance().clear(1);
        TransferQueue.getInstance().clear(2);
        // Registers the Gallery provider under the "media" authority, so the MediaStore content
        // URIs used by exports and by exported() resolve to it.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** The one row an export put into the gallery, with its file's bytes as "bytes". */
    private ContentValues exported(Uri collection) throws IOException {
        // Queries the whole collection, so the count assertion also fails when an export wrote
        // more than one row.
        try (Cursor c = app.getContentResolver().query(collection, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            // The file is opened through the resolver by the row's _id, as a gallery app would
            // open it, so the check covers the written content and not just the row's metadata.
            row.put("bytes", StandIn.readAll(app.getContentResolver().openInputStream(ContentUris.withAppendedId(collection, row.getAsLong("_id")))));
            return row;
        }
    }

    private User login() {
        User user = StandIn.login();
        // Kept as a string because the rows' uid field takes a string.
        uid = "" + user.getId();
        return user;
    }

    private static byte[] jpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black 20x10 RGB image; the encrypt test expects exactly these dimensions to be
        // read back.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeded with n, so the same size always gives the same content and a failing run repeats
        // identically.
        new Random(n).nextBytes(b);
        return b;
    }

    private File write(String name, byte[] content) throws IOException {
        File f = new File(app.getExternalCacheDir(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    private static byte[] decrypted(String path) throws IOException {
        // Decrypts the whole file at path with the app's key and returns the plain bytes.
        return StandIn.readAll(AesCrypto.decryptToStream(path, AesCrypto.getKey()));
    }

    /** What the server stores at an encrypted URL the backend handed out, decrypted. */
    private static byte[] fromServer(String encryptedUrl) throws IOException {
        // There are two layers here: the URL itself is encrypted with the key, and the body
        // fetched from it is encrypted content that decryptStream turns back into plain bytes.
        String url = AesCrypto.decrypt(encryptedUrl, AesCrypto.getKey());
        return StandIn.readAll(AesCrypto.decryptStream(new URL(url).openStream(), AesCrypto.getKey()));
    }

    /** A row as LocalPhotoActivity saves it before it starts UploadService or EncryptService. */
    private AlbumPhoto imported(File file, int video, int upload, int width) {
        AlbumPhoto p = new AlbumPhoto();
        p.setUId(uid);
        p.setName(file.getName());
        p.setLocalPath(file.getPath());
        p.setLocalId(7);
        p.setSize(file.length());
        p.setWidth(width);
        // Half the width, matching jpeg()'s 20x10 shape; a width of 0 gives 0x0, which lets the
        // encrypt test see the service fill in the real dimensions.
        p.setHeight(width / 2);
        p.setVideo(video);
        p.setDuration(video == 1 ? 3000 : 0);
        p.setCreate_at(System.currentTimeMillis());
        p.setMode(1);
        p.setStatus(AlbumPhoto.STATUS_ENCRYPTING);
        // The tests pass 1 for rows handed to UploadService and 0 for rows that only
        // EncryptService handles.
        p.setUpload(upload);
        // Saving gives the row its pId, which is the id the services receive.
        AlbumPhotoManager.getInstance().save(p);
        return p;
    }

    /** The row as stored (not the in-memory copy the app shares). */
    private static AlbumPhoto stored(AlbumPhoto p) {
        // Clears the DAO's identity scope so getPhoto reloads the row from the database; without
        // this, the cached entity already changed in memory would be returned, and a status that
        // was never written would still pass.
        DaoSessionManager.getInstance().getDaoSession().getAlbumPhotoDao().detachAll();
        return AlbumPhotoManager.getInstance().getPhoto(p.getPId());
    }

    /** Runs the service the app just asked to start, with the intent it sent. */
    private <T extends Service> ServiceController<T> started(Class<T> type) {
        // Takes the oldest start request Robolectric recorded and removes it, so each call
        // consumes one request; the class check fails if the app started another service first.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Calls create and then onStartCommand with flags 0 and start id 1, as the system does for
        // a first start; later starts of the same instance pass higher ids.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    @Test
    public void photoAndVideoUploadThroughUploadService() throws Exception {
        login();
        byte[] photoBytes = jpeg();
        byte[] videoBytes = bytes(70000);
        // Robolectric's MediaStore shadow returns this bitmap for thumbnail requests, so a video
        // cover can be produced inside the test.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        AlbumPhoto photo = imported(write("IMG_1.jpg", photoBytes), 0, 1, 20);
        AlbumPhoto video = imported(write("clip.mp4", videoBytes), 1, 1, 0);
        List<long[]> progress = new ArrayList<>();
        List<UploadSuccessEvent> successes = new ArrayList<>();
        // Copies both counters at each event, so the list keeps the sequence as it was reported
        // rather than the task's final state.
        EventBus.getDefault().toObservable(UploadProgressEvent.class)
                .subscribe(e -> progress.add(new long[]{e.task.getUploadedSize(), e.task.getTotalSize()}));
        EventBus.getDefault().toObservable(UploadSuccessEvent.class).subscribe(successes::add);

        // opt 2: every upload of the space still waiting (opt 3, by ids, is the next test's)
        UploadService.startUpload(app, UploadService.OPT_UPLOAD_QUEUED, 0);
        // The test expects UploadService to show foreground notification id 2.
        ServiceController<UploadService> service = started(UploadService.class);
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());

        // Waits for both success events and for the service stopping itself, because the totals
        // and queue asserted below are final only once the service has finished.
        StandIn.idleUntil(() -> successes.size() == 2 && shadowOf(service.get()).isStoppedBySelf());
        assertEquals(AlbumPhoto.STATUS_SERVER, stored(photo).getStatus());
        assertEquals(AlbumPhoto.STATUS_SERVER, stored(video).getStatus());
        // Each server copy must decrypt to exactly the bytes that were written to disk.
        assertArrayEquals(photoBytes, fromServer(stored(photo).getPath()));
        assertArrayEquals(videoBytes, fromServer(stored(video).getPath()));
        byte[] cover = fromServer(stored(video).getCover());
        // 0xFF 0xD8 opens every JPEG, so the cover uploaded for the video is a JPEG image.
        assertTrue(cover[0] == (byte) 0xFF && cover[1] == (byte) 0xD8);
        // The key is appended to the files dir path with no separator added here; the file found
        // there must be an unencrypted copy of the video.
        assertArrayEquals(videoBytes, Files.readAllBytes(new File(app.getFilesDir() + stored(video).getKey() + ".album").toPath()));
        long[] last = progress.get(progress.size() - 1);
        // The last report must show the upload complete, and its total exceeds the video's 70000
        // plain bytes, so the totals count more than the raw file.
        assertTrue(progress.size() >= 2 && last[0] == last[1] && last[1] > videoBytes.length);
        // used_size adds up plain sizes only: the JPEG's length plus 70000.
        assertEquals(photoBytes.length + videoBytes.length, SharedPrefsHelper.getLong(app, "used_size", 0L));
        assertEquals(0, TransferQueue.getInstance().totalCount());
    }

    @Test
    public void failedUploadEndsAt4AndFailedRegistrationAt10UntilThePendingSync() throws Exception {
        login();
        // A wrong upload_pwd is expected to make the first upload fail.
        SharedPrefsHelper.putValue(app, "upload_pwd", "wrong secret");
        AlbumPhoto rejected = imported(write("IMG_2.jpg", jpeg()), 0, 1, 20);
        UploadService.startUploadIds(app, UploadService.OPT_UPLOAD_IDS, 1, new long[]{rejected.getPId()});
        ServiceController<UploadService> service = started(UploadService.class);
        // Polls the in-memory row, which the service must update in place for this wait to end.
        StandIn.idleUntil(() -> rejected.getStatus() == AlbumPhoto.STATUS_FAILED);

        // the file reaches Upyun, but the backend cannot be reached to register it
        SharedPrefsHelper.putValue(app, "upload_pwd", StandIn.call(new UserApi().getCurrentUser()).getPwd());
        // Port 1 on loopback: calls to the backend fail to connect, while the file upload itself
        // still goes through.
        System.setProperty("album.api.url", "http://127.0.0.1:1/api/");
        AlbumPhoto unregistered = imported(write("IMG_3.jpg", jpeg()), 0, 1, 20);
        List<UploadFailEvent> failures = new ArrayList<>();
        EventBus.getDefault().toObservable(UploadFailEvent.class).subscribe(failures::add);
        UploadService.startUploadIds(app, UploadService.OPT_UPLOAD_IDS, 1, new long[]{unregistered.getPId()});
        // A second start of the same service instance, using the next recorded intent and start id
        // 2, as the system does for a service that is already running.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        StandIn.idleUntil(() -> !failures.isEmpty());
        // A file that was uploaded but never registered ends at STATUS_SERVER_FAIL, distinct from
        // the refused upload's STATUS_FAILED.
        assertEquals(AlbumPhoto.STATUS_SERVER_FAIL, stored(unregistered).getStatus());

        // Lets the app reach StandIn's server again before the pending sync runs.
        StandIn.server.useForApp();
        boolean[] synced = new boolean[1];
        EventBus.getDefault().toObservable(UploadServerEvent.class).subscribe(e -> synced[0] = true);
        // The pending option registers the STATUS_SERVER_FAIL row but does not retry the refused
        // upload, which is still at STATUS_FAILED at the end of the test.
        UploadService.startUpload(app, UploadService.OPT_UPLOAD_PENDING, 0);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        StandIn.idleUntil(() -> synced[0]);
        // Once registered, the local row is deleted and the photo exists only on the server, under
        // the name it was imported with.
        assertNull(stored(unregistered));
        List<AlbumPhoto> remote = StandIn.call(new AlbumApi().getPhotos("", "0", "0"));
        assertEquals(1, remote.size());
        assertEquals("IMG_3.jpg", remote.get(0).getName());
        assertEquals(AlbumPhoto.STATUS_FAILED, stored(rejected).getStatus());
    }

    @Test
    public void encryptServiceKeepsEncryptedCopiesAtStatus1() throws Exception {
        // No login is done here: encryption needs only an owner id for the rows, not a server
        // user.
        uid = "5";
        byte[] photoBytes = jpeg();
        byte[] videoBytes = bytes(50000);
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        File original = write("IMG_4.jpg", photoBytes);
        AlbumPhoto photo = imported(original, 0, 0, 0);
        // deleteLocal 1 on the photo only; the photo's original is expected to be gone afterwards,
        // and the video's original is not checked.
        photo.setDeleteLocal(1);
        AlbumPhotoManager.getInstance().update(photo);
        AlbumPhoto video = imported(write("clip.mp4", videoBytes), 1, 0, 0);
        boolean[] changed = new boolean[1];
        EventBus.getDefault().toObservable(PhotoChangeEvent.class).subscribe(e -> changed[0] = true);

        EncryptService.startEncrypt(app, 1, new long[]{photo.getPId(), video.getPId()});
        ServiceController<EncryptService> service = started(EncryptService.class);
        // The test expects EncryptService to show foreground notification id 4.
        assertEquals(4, shadowOf(service.get()).getLastForegroundNotificationId());
        // The first PhotoChangeEvent ends the wait, so both rows are expected to be finished by
        // the time any change event is posted.
        StandIn.idleUntil(() -> changed[0]);

        AlbumPhoto p = stored(photo);
        assertEquals(AlbumPhoto.STATUS_WAITTING, p.getStatus());
        // Width and height come from the image itself, since imported() saved the row as 0x0.
        assertEquals(20, p.getWidth());
        assertEquals(10, p.getHeight());
        // the size was read from the original first: the encrypted copy still holds all of it
        assertArrayEquals(photoBytes, decrypted(p.getEncryptPath()));
        assertFalse(original.exists());
        AlbumPhoto v = stored(video);
        assertEquals(AlbumPhoto.STATUS_WAITTING, v.getStatus());
        assertArrayEquals(videoBytes, decrypted(v.getEncryptPath()));
        // The video's thumbnail is stored encrypted too and decrypts to a JPEG.
        byte[] cover = decrypted(v.getEncryptThumb());
        assertTrue(cover[0] == (byte) 0xFF && cover[1] == (byte) 0xD8);
        // Next to the encrypted file sits an unencrypted copy with the ".album" suffix.
        assertArrayEquals(videoBytes, Files.readAllBytes(new File(v.getEncryptPath() + ".album").toPath()));
    }

    @Test
    public void aFailedEncryptionIsTriedAgainFromTheStart() throws Exception {
        login();
        byte[] photoBytes = jpeg();
        // the originals are missing at the first try, so it fails after creating its target
        File kept = write("IMG_6.jpg", photoBytes);
        // Saved at STATUS_ENCRYPTING with width 20, as an import would save it; the file is moved
        // away before any service runs.
        AlbumPhoto local = imported(kept, 0, 0, 20);
        File uploaded = write("IMG_7.jpg", photoBytes);
        AlbumPhoto upload = imported(uploaded, 0, 1, 20);
        File away = new File(app.getCacheDir(), "away");
        away.mkdirs();
        // renameTo reports failure only by returning false, so the move is asserted; without the
        // assert, the first tries could still find the files and pass.
        assertTrue(kept.renameTo(new File(away, kept.getName())) && uploaded.renameTo(new File(away, uploaded.getName())));
        List<PhotoChangeEvent> changes = new ArrayList<>();
        EventBus.getDefault().toObservable(PhotoChangeEvent.class).subscribe(changes::add);

        EncryptService.startEncrypt(app, 1, new long[]{local.getPId()});
        started(EncryptService.class);
        // One change event is posted even though the encryption failed.
        StandIn.idleUntil(() -> changes.size() == 1);
        // The failure leaves the row at STATUS_ENCRYPTING, so a later start picks it up again.
        assertEquals(AlbumPhoto.STATUS_ENCRYPTING, stored(local).getStatus());
        UploadService.startUploadIds(app, UploadService.OPT_UPLOAD_IDS, 1, new long[]{upload.getPId()});
        started(UploadService.class);
        StandIn.idleUntil(() -> stored(upload).getStatus() == AlbumPhoto.STATUS_FAILED);

        assertTrue(new File(away, kept.getName()).renameTo(kept) && new File(away, uploaded.getName()).renameTo(uploaded));
        // Runs again with the file back in place. The result must decrypt to exactly the original,
        // so the target left by the failed try has to be rewritten from the start, not appended
        // to.
        EncryptService.startEncrypt(app, 1, new long[]{local.getPId()});
        started(EncryptService.class);
        StandIn.idleUntil(() -> stored(local).getStatus() == AlbumPhoto.STATUS_WAITTING);
        assertArrayEquals(photoBytes, decrypted(stored(local).getEncryptPath()));
        // the failed task is run again, as the transfer list's retry does
        TransferQueue.getInstance().submitSecondary(TransferQueue.getInstance().findTask(1, upload.getPId().intValue()));
        StandIn.idleUntil(() -> stored(upload).getStatus() == AlbumPhoto.STATUS_SERVER);
        assertArrayEquals(photoBytes, fromServer(stored(upload).getPath()));
    }

    private DownloadTask task(String localName, int video) {
        DownloadTask t = new DownloadTask();
        // Every task's local path is under Pictures/SafeAlbum; the video test still expects videos
        // to be filed under Movies/SafeAlbum.
        t.setLocalPath("/storage/emulated/0/Pictures/SafeAlbum/" + localName);
        t.setVideo(video);
        return t;
    }

    private static DownloadSuccess runAndWait(DownloadRunnable runnable) {
        List<DownloadSuccess> done = new ArrayList<>();
        EventBus.getDefault().toObservable(DownloadSuccess.class).subscribe(done::add);
        // run() executes on the test thread, and exactly one event must have arrived by the time
        // it returns; success and failure both post DownloadSuccess.
        runnable.run();
        assertEquals(1, done.size());
        return done.get(0);
    }

    private static int storedStatus(DownloadTask t) {
        // Reads the DOWNLOAD_TASK table with raw SQL, so the status is the one written to the
        // database; the run must have saved t, which is what gives it an id.
        try (Cursor c = DaoSessionManager.getInstance().getDaoSession().getDatabase()
                .rawQuery("SELECT STATUS FROM DOWNLOAD_TASK WHERE _id=?", new String[]{"" + t.getId()})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Test
    public void exportFromThePlainCache() throws Exception {
        byte[] content = jpeg();
        DownloadTask t = task("IMG_5.jpg", 0);
        // Only a plain cached copy exists here: no encrypted path and no server URL are set.
        t.setCachePath(write("IMG_5.jpg.album", content).getPath());
        DownloadSuccess success = runAndWait(new DownloadRunnable(t));

        assertSame(t, success.downloadTask);
        // 4 is the stored status every successful export here ends with; the missing-file test
        // expects 3.
        assertEquals(4, storedStatus(t));
        ContentValues row = exported(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals("image/jpeg", row.getAsString("mime_type"));
        assertEquals("Pictures/SafeAlbum", row.getAsString("relative_path"));
        // The gallery row must not be left pending once the export is done.
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        assertArrayEquals(content, row.getAsByteArray("bytes"));
    }

    @Test
    public void exportAVideoFromItsEncryptedCopy() throws Exception {
        byte[] content = bytes(40000);
        // Only an encrypted copy exists, and its .mov extension is what the export is expected to
        // turn into the video/quicktime mime type.
        File enc = new File(app.getFilesDir(), "clip.mov");
        AesCrypto.encryptToFile(new ByteArrayInputStream(content), enc.getPath(), AesCrypto.getKey());
        DownloadTask t = task("clip.mov", 1);
        t.setEncryptPath(enc.getPath());
        DownloadSuccess success = runAndWait(new DownloadRunnable(t));

        assertSame(t, success.downloadTask);
        assertEquals(4, storedStatus(t));
        ContentValues row = exported(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals("video/quicktime", row.getAsString("mime_type"));
        assertEquals("Movies/SafeAlbum", row.getAsString("relative_path"));
        assertArrayEquals(content, row.getAsByteArray("bytes"));
    }

    @Test
    public void exportFromTheServerResumesAPartialDownload() throws Exception {
        byte[] content = bytes(60000);
        File enc = new File(app.getFilesDir(), "7/x.png");
        enc.getParentFile().mkdirs();
        File src = new File(app.getCacheDir(), "x.enc");
        AesCrypto.encryptToFile(new ByteArrayInputStream(content), src.getPath(), AesCrypto.getKey());
        // The exact encrypted file the server hands out, so a partial .tmp can be cut from it.
        byte[] stored = Files.readAllBytes(src.toPath());
        StandIn.test("file?key=/7/x.png", stored);
        // a .tmp left by an earlier try; a byte changed in it shows it is kept, not fetched again
        byte[] partial = Arrays.copyOf(stored, 20000);
        // Flips one bit in the kept part; if the download fetched the file from byte 0 again, the
        // flip would be lost.
        partial[100] ^= 1;
        Files.write(new File(enc.getPath() + ".tmp").toPath(), partial);

        DownloadService.start(app);
        ServiceController<DownloadService> service = started(DownloadService.class);
        // The test expects DownloadService to show foreground notification id 3.
        assertEquals(3, shadowOf(service.get()).getLastForegroundNotificationId());
        List<DownloadSuccess> done = new ArrayList<>();
        EventBus.getDefault().toObservable(DownloadSuccess.class).subscribe(done::add);
        DownloadTask t = task("x.png", 0);
        t.setPath(StandIn.base + "/7/x.png");
        t.setEncryptPath(enc.getPath());
        // Queued through the task manager instead of run directly, so it runs under the started
        // service, which must stop itself when done.
        album.transfer.DownloadTaskManager.getInstance().addTask(new DownloadRunnable(t));
        StandIn.idleUntil(() -> !done.isEmpty() && shadowOf(service.get()).isStoppedBySelf());

        assertSame(t, done.get(0).downloadTask);
        assertEquals(4, storedStatus(t));
        byte[] expected = content.clone();
        // The flipped stored byte 100 shows up at content byte 84. The test expects the encrypted
        // file to hold 16 bytes ahead of the content, and one changed stored byte to change only
        // the matching content byte.
        expected[100 - 16] ^= 1;
        ContentValues row = exported(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertArrayEquals(expected, row.getAsByteArray("bytes"));
        assertEquals("image/png", row.getAsString("mime_type"));
        // The finished download also leaves an unencrypted .album copy, and the .tmp is removed.
        assertArrayEquals(expected, Files.readAllBytes(new File(enc.getPath() + ".album").toPath()));
        assertFalse(new File(enc.getPath() + ".tmp").exists());
    }

    @Test
    public void exportFromAServerThatIgnoresTheRangeStartsOver() throws Exception {
        byte[] content = bytes(30000);
        File src = new File(app.getCacheDir(), "y.enc");
        AesCrypto.encryptToFile(new ByteArrayInputStream(content), src.getPath(), AesCrypto.getKey());
        byte[] stored = Files.readAllBytes(src.toPath());
        // Port 0 picks a free port; the handler ignores any Range header and always answers 200
        // with the whole file.
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        whole.createContext("/", ex -> {
            ex.sendResponseHeaders(200, stored.length);
            ex.getResponseBody().write(stored);
            ex.close();
        });
        whole.start();
        File enc = new File(app.getFilesDir(), "7/y.png");
        enc.getParentFile().mkdirs();
        // The same 20000-byte partial as in the resume test, here left unaltered.
        Files.write(new File(enc.getPath() + ".tmp").toPath(), Arrays.copyOf(stored, 20000));
        DownloadTask t = task("y.png", 0);
        t.setPath("http://127.0.0.1:" + whole.getAddress().getPort() + "/7/y.png");
        t.setEncryptPath(enc.getPath());
        // The server is stopped in finally, so its port is released even when the assertion fails.
        try {
            assertSame(t, runAndWait(new DownloadRunnable(t)).downloadTask);
        } finally {
            whole.stop(0);
        }
        // The export matches the content exactly, so the partial .tmp was not kept in front of the
        // full body that the 200 answer carried.
        assertArrayEquals(content, exported(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getAsByteArray("bytes"));
    }

    @Test
    public void exportOfAMissingFileFails() {
        DownloadTask t = task("gone.jpg", 0);
        // Neither the server nor the files dir holds this file, and no cache path is set.
        t.setPath(StandIn.base + "/7/gone.jpg");
        t.setEncryptPath(new File(app.getFilesDir(), "7/gone.jpg").getPath());
        DownloadSuccess failure = runAndWait(new DownloadRunnable(t));

        // Failure comes through the same event type with a null task, and the stored status
        // becomes 3.
        assertNull(failure.downloadTask);
        assertEquals(3, storedStatus(t));
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    private File file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        // Creates missing parent dirs such as the per-user 9/ folder; one byte is enough because
        // only existence is checked.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1});
        return f;
    }

    private void runDeleteService() {
        ServiceController<DeleteService> service = started(DeleteService.class);
        // Each run builds a new controller with start id 1, so either stopSelf() or stopSelf(1)
        // ends the wait.
        StandIn.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf() || shadowOf(service.get()).getStopSelfId() == 1);
    }

    @Test
    public void deleteServiceRemovesWhatEachOptSays() throws Exception {
        uid = "9";
        // uid is put into prefs as well, matching the 9/ folder the files are created in.
        SharedPrefsHelper.putValue(app, "uid", uid);
        File glide = new File(app.getCacheDir(), "GlideDisk");
        // opt 1: deleted rows never registered on the server lose their files and the row
        File enc = file(app.getFilesDir(), "9/a.mp4");
        File plain = file(app.getFilesDir(), "9/a.mp4.album");
        File thumb = file(app.getFilesDir(), "9/a.jpg");
        // Named with the SHA-256 of the file name plus ".0"; the service is expected to delete
        // this entry from the Glide disk cache.
        File cachedA = file(glide, HashUtils.sha256("a.mp4") + ".0");
        // No server id is set: this row was never registered.
        AlbumPhoto local = imported(enc, 1, 0, 0);
        local.setStatus(AlbumPhoto.STATUS_DELETE);
        local.setEncryptPath(enc.getPath());
        local.setEncryptThumb(thumb.getPath());
        AlbumPhotoManager.getInstance().update(local);
        File kept = file(app.getFilesDir(), "9/b.jpg");
        AlbumPhoto remote = imported(kept, 0, 0, 0);
        // Has a server id, so the same delete option must keep both its file and its row.
        remote.setId("p1");
        remote.setStatus(AlbumPhoto.STATUS_DELETE);
        remote.setEncryptPath(kept.getPath());
        AlbumPhotoManager.getInstance().update(remote);
        DeleteService.startDeletePhotos(app);
        runDeleteService();
        assertFalse(enc.exists() || plain.exists() || thumb.exists() || cachedA.exists());
        assertNull(stored(local));
        assertTrue(kept.exists());
        assertEquals("p1", stored(remote).getId());

        // opts 2 and 3: a server path's Glide cache entry and local copy
        File c = file(app.getFilesDir(), "9/c.jpg");
        // Only c.jpg gets a cache entry; d.jpg is removed later by the single-entry option.
        File cachedC = file(glide, HashUtils.sha256("c.jpg") + ".0");
        File d = file(app.getFilesDir(), "9/d.jpg");
        ArrayList<String> caches = new ArrayList<>();
        // Each entry is an encrypted server URL; the service is expected to delete the copy with
        // the same path under the files dir.
        caches.add(AesCrypto.encrypt(StandIn.base + "/9/c.jpg", AesCrypto.getKey()));
        // An entry that does not decrypt must delete nothing: d.jpg and b.jpg are still there
        // afterwards.
        caches.add("not encrypted");
        DeleteService.startDeleteCaches(app, caches);
        runDeleteService();
        assertFalse(c.exists() || cachedC.exists());
        assertTrue(d.exists() && kept.exists());
        // Option 3 takes a single encrypted URL instead of a list.
        DeleteService.startDeleteCache(app, AesCrypto.encrypt(StandIn.base + "/9/d.jpg", AesCrypto.getKey()));
        runDeleteService();
        assertFalse(d.exists());

        // opt 4: hidden rows
        remote.setStatus(AlbumPhoto.STATUS_NOT_SHOW);
        AlbumPhotoManager.getInstance().update(remote);
        // A row pointing at the same file but not hidden: option 4 removes only STATUS_NOT_SHOW
        // rows.
        AlbumPhoto waiting = imported(kept, 0, 0, 0);
        DeleteService.startDeleteOp(app, 4);
        runDeleteService();
        assertNull(stored(remote));
        assertEquals(AlbumPhoto.STATUS_ENCRYPTING, stored(waiting).getStatus());
    }

    /** The WeChat SDK's classes carry no stack map frames: Robolectric's instrumentation adds them. */
    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk")
    public void appRegisterRegistersTheAppWithWeChat() throws Exception {
        // WeChat as installed on the device, with the signature the SDK checks
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The SDK's expected signature is read from its private field, so the installed package
        // matches whatever value the SDK holds.
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // The app's receiver reacts to this refresh broadcast by registering with WeChat.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // getBroadcastIntents also records the refresh the test just sent, so the register
        // broadcast is the second entry.
        StandIn.idleUntil(() -> shadowOf(app).getBroadcastIntents().size() > 1);

        Intent register = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
    }
}
