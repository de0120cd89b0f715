/*
 * Builds its own media in memory: one-colour PNGs drawn with ImageIO and a silent WAV written by
 * hand, with images encrypted through AesCrypto as stored files are. Images are loaded through
 * ImageLoader into unattached ImageViews, and the test waits on the Glide request held in each
 * view's tag. Separately, fetched runs the first registered Uri model loader directly so that the
 * decrypted bytes can be compared. Video goes through VideoPlayer into a PlayerView, with the main
 * looper advanced in small steps so playback time passes. Only the tests that load remote files
 * start the StandIn server.
 */
package me.solvoro.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.Request;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import javax.imageio.ImageIO;

import album.camera.AesCrypto;
import album.camera.HashUtils;
import album.camera.SharedPrefsHelper;
import app.album.VideoPlayer;
import app.loader.ColorRoundedCornersTransform;
import app.loader.ImageLoader;

/**
 * Jobs 21 and 20: encrypted images decrypted onto ImageViews through ImageLoader and Glide, and video playback.
 * Robolectric's default graphics don't decode pixels, so what the loaders hand Glide is compared byte for byte.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesAndVideoTest {

    /**
     * Two different opaque colours give two different PNGs, so a byte comparison tells the images
     * apart.
     */
    private static final int BLUE = 0xFF3366CC;
    private static final int GREEN = 0xFF22AA44;

    /**
     * Only some tests start the server, so tearDown stops it only when this flag is set.
     */
    private boolean serverStarted;

    private void startServer() throws Exception {
        StandIn.start();
        serverStarted = true;
    }

    @After
    public void tearDown() {
        if (serverStarted) {
            StandIn.stop();
        }
        // Glide is a static singleton bound to this test's App; the next test gets a fresh one.
        Glide.tearDown();
    }

    /** A 40x30 PNG of one colour. */
    private static byte[] png(int argb) throws Exception {
        // TYPE_INT_RGB ignores the alpha byte of the ARGB value.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Encrypted as the app's uploads and local copies are. */
    private static void encrypt(byte[] plain, File dst) {
        // The result is asserted, so a failed encryption stops the test immediately instead of
        // surfacing later as a load failure.
        assertTrue(AesCrypto.encryptToFile(new ByteArrayInputStream(plain), dst.getPath(), AesCrypto.getKey()));
    }

    private static ImageView imageView() {
        ImageView view = new ImageView(App.instance);
        // Fixed 20x20 layout params give Glide a target size without any layout pass, since the
        // view is never attached.
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        return view;
    }

    /** Waits for the view's Glide request to end; true when it completed. */
    private static boolean loaded(ImageView view) {
        // A failed request also stops running but is not complete, so completion plus a drawable
        // separates success from the error image.
        Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        StandIn.idleUntil(() -> !request.isRunning());
        return request.isComplete() && view.getDrawable() != null;
    }

    /** The bytes the app's registered Uri loader (the first for the model) hands Glide to decode. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static byte[] fetched(Uri uri) throws Exception {
        // readAll runs straight after loadData, so this relies on the fetcher calling back before
        // loadData returns.
        ModelLoader loader = Glide.get(App.instance).getRegistry().getModelLoaders(uri).get(0);
        ModelLoader.LoadData data = loader.buildLoadData(uri, 20, 20, new Options());
        Object[] out = new Object[1];
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback() {
            @Override
            public void onDataReady(Object stream) {
                out[0] = stream;
            }

            @Override
            public void onLoadFailed(Exception e) {
                out[0] = e;
            }
        });
        return StandIn.readAll((InputStream) out[0]);
    }

    @Test
    public void remoteEncryptedImageIsDecryptedOntoTheView() throws Exception {
        startServer();
        File enc = new File(App.instance.getCacheDir(), "upload.enc");
        byte[] plain = png(BLUE);
        encrypt(plain, enc);
        // The server serves the encrypted bytes under key /7/a1.png, and the view loads them
        // through a URL built on StandIn.base.
        StandIn.test("file?key=/7/a1.png", Files.readAllBytes(enc.toPath()));
        // A photo's path as the adapters load it once decrypted.
        String path = StandIn.base + "/7/a1.png";

        ImageView view = imageView();
        ImageLoader.getInstance().loadWithTransform(view, path, 4);
        assertTrue(loaded(view));
        // AlbumGlideModule's disk cache holds the decrypted source under sha256(file name), the name DeleteService removes.
        assertArrayEquals(plain, Files.readAllBytes(new File(App.instance.getCacheDir(), "GlideDisk/" + HashUtils.sha256("a1.png") + ".0").toPath()));
    }

    @Test
    public void remoteFileTheServerLacksShowsTheErrorImage() throws Exception {
        startServer();
        ImageView view = imageView();
        // A key the server never received makes the load fail, and the view ends up showing
        // img_placeholder.
        ImageLoader.getInstance().loadCropped(view, StandIn.base + "/7/missing.png", 4);
        assertFalse(loaded(view));
        assertEquals(R.drawable.img_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void privateLocalFileIsDecryptedAndAContentUriOutsideItIsReadAsIs() throws Exception {
        // uid "7" makes filesDir/7 the private folder whose files are decrypted on load.
        SharedPrefsHelper.putValue(App.instance, "uid", "7");
        File dir = new File(App.instance.getFilesDir(), "7");
        assertTrue(dir.mkdirs());
        File local = new File(dir, "b1.png");
        byte[] blue = png(BLUE);
        encrypt(blue, local);

        ImageView privateView = imageView();
        ImageLoader.getInstance().loadWithTransform(privateView, "file://" + local.getPath(), 4);
        assertTrue(loaded(privateView));
        // The fetcher must hand Glide the original PNG, not the ciphertext stored on disk.
        assertArrayEquals(blue, fetched(Uri.parse("file://" + local.getPath())));

        Uri gallery = Uri.parse("content://media/external/images/media/41");
        byte[] plain = png(GREEN);
        // A content Uri outside the private folder is served in plain form, and the fetched bytes
        // must match it unchanged.
        shadowOf(App.instance.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(plain));
        ImageView galleryView = imageView();
        ImageLoader.getInstance().loadTransformed(galleryView, gallery.toString(), 4);
        assertTrue(loaded(galleryView));
        assertArrayEquals(plain, fetched(gallery));
    }

    @Test
    public void roundedTransformCacheKeyDiffersByRadiusAndColour() throws Exception {
        // Equal radius and colour must give equal disk keys, equals and hashCode; a different
        // radius or colour must change each of them.
        assertArrayEquals(key(new ColorRoundedCornersTransform(8, 0)), key(new ColorRoundedCornersTransform(8, 0)));
        assertFalse(java.util.Arrays.equals(key(new ColorRoundedCornersTransform(8, 0)), key(new ColorRoundedCornersTransform(16, 0))));
        assertEquals(new ColorRoundedCornersTransform(8, 0), new ColorRoundedCornersTransform(8, 0));
        assertNotEquals(new ColorRoundedCornersTransform(8, 0), new ColorRoundedCornersTransform(16, 0));
        assertNotEquals(new ColorRoundedCornersTransform(8, 0).hashCode(), new ColorRoundedCornersTransform(16, 0).hashCode());
        assertFalse(java.util.Arrays.equals(key(new ColorRoundedCornersTransform(8, 0xFFFF0000)), key(new ColorRoundedCornersTransform(8, 0xFF0000FF))));
        assertNotEquals(new ColorRoundedCornersTransform(8, 0xFFFF0000), new ColorRoundedCornersTransform(8, 0xFF0000FF));
    }

    /**
     * Feeds the transform's disk cache key into SHA-256 so that two keys can be compared as byte
     * arrays.
     */
    private static byte[] key(ColorRoundedCornersTransform transform) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transform.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void videoKeepsItsPositionAcrossPause() throws Exception {
        // The ".mp4.album" file actually holds a WAV. At 60 seconds it runs well past the 2000 ms
        // mark the test waits for.
        File video = new File(App.instance.getFilesDir(), "v1.mp4.album");
        writeWav(video, 60);
        PlayerView view = new PlayerView(App.instance);
        VideoPlayer player = new VideoPlayer(App.instance, video.getPath());

        player.play(App.instance, view);
        Player first = view.getPlayer();
        playUntil(() -> first.isPlaying() && first.getCurrentPosition() > 2000);
        long saved = first.getCurrentPosition();
        // Releasing stops the first player, which ends in STATE_IDLE.
        player.savePositionAndRelease();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());

        // Playing again creates a new player that starts at the saved position.
        player.play(App.instance, view);
        Player second = view.getPlayer();
        assertNotSame(first, second);
        assertEquals(saved, second.getCurrentPosition());
        playUntil(second::isPlaying);
        // resumed near where it stopped (the WAV seek lands on a sample boundary), not from the start
        assertTrue(second.getCurrentPosition() >= saved - 500);
        // The second release must not throw.
        player.release();
        player.release();
    }

    /** Lets the player's clock run until the condition holds. */
    private static void playUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms looper time, 10,000 ms in all. The 10 ms real sleep in
        // each round lets the player's own threads progress.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A mono 16-bit PCM WAV of silence. */
    private static void writeWav(File file, int seconds) throws Exception {
        // Mono 16-bit audio takes 2 bytes per sample, so 8000 × 2 × 60 gives 960,000 data bytes
        // after the 44-byte header.
        int rate = 8000;
        int data = rate * 2 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields in order are: the RIFF size (36 + data), "fmt " of length 16, PCM
        // format 1, 1 channel, the rate, the byte rate (rate × 2), block align 2 and 16 bits. The
        // data bytes left at zero by allocate are the silence.
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
    }
}
