/*
 * Checks the local photo store, the shared AES file and string format, preferences and request
 * signing, all without screens. The store test saves rows in mixed modes, albums and statuses,
 * then checks which rows each query counts and in what order it returns them. The cipher test
 * writes one encrypted file and reads it back through every decrypt path, with the right key and
 * with a wrong one. The signing test rebuilds the expected MD5 by hand from the sorted parameters.
 */
package me.solvoro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import album.camera.AesCrypto;
import album.camera.HashUtils;
import album.camera.ParamSigner;
import album.camera.SharedPrefsHelper;
import app.album.AlbumPhotoManager;
import me.solvoro.album.bean.AlbumPhoto;

/** The local store's rules, the shared cipher format and request signing. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Builds a row for uid "7" with a fixed name, so rows differ only in mode, album, status and
     * creation time.
     */
    private static AlbumPhoto photo(int mode, String album, int status, long createAt) {
        AlbumPhoto p = new AlbumPhoto();
        p.setMode(mode);
        p.setAlbum_id(album);
        p.setStatus(status);
        p.setCreate_at(createAt);
        p.setUId("7");
        p.setName("a.jpg");
        return p;
    }

    @Test
    public void saveAssignsKeyAndListsFollowStatusRules() {
        AlbumPhotoManager m = AlbumPhotoManager.getInstance();
        AlbumPhoto local = photo(1, "f1", AlbumPhoto.STATUS_WAITTING, 10);
        m.save(local);
        assertNotNull(local.getPId());
        AlbumPhoto newer = photo(1, "f2", AlbumPhoto.STATUS_SERVER_FAIL, 20);
        m.save(newer);
        m.save(photo(1, "f1", AlbumPhoto.STATUS_SERVER, 30));
        m.save(photo(1, "f1", AlbumPhoto.STATUS_DELETE, 30));
        m.save(photo(1, "f1", AlbumPhoto.STATUS_NOT_SHOW, 30));
        m.save(photo(2, "f1", AlbumPhoto.STATUS_WAITTING, 30));

        // Of the mode-1 rows in f1, only the STATUS_WAITTING one counts; SERVER, DELETE and
        // NOT_SHOW rows are left out, and the mode-2 row is in another mode.
        assertEquals(1, m.countPhotos(1, "f1"));
        // Album "0" spans every album, so the f1 waiting row and the f2 STATUS_SERVER_FAIL row
        // give 2.
        assertEquals(2, m.countPhotos(1, "0"));
        List<AlbumPhoto> all = m.listPhotosByAlbum(1, "0");
        // Rows come back newest first by create_at: newer (20) before local (10).
        assertEquals(Arrays.asList(newer.getPId(), local.getPId()), Arrays.asList(all.get(0).getPId(), all.get(1).getPId()));

        assertEquals(1, m.listByStatusOrIds(1, AlbumPhoto.STATUS_SERVER, null).size());
        // When ids are given, both rows are returned even though neither has the STATUS_ENCRYPTING
        // status passed in.
        List<AlbumPhoto> byIds = m.listByStatusOrIds(1, AlbumPhoto.STATUS_ENCRYPTING, Arrays.asList(local.getPId(), newer.getPId()));
        assertEquals(2, byIds.size());

        local.setStatus(AlbumPhoto.STATUS_SERVER);
        m.save(local);
        assertEquals(AlbumPhoto.STATUS_SERVER, m.getPhoto(local.getPId()).getStatus());
        // Moving local to STATUS_SERVER removes it from the f1 count, so the count follows the
        // saved status.
        assertEquals(0, m.countPhotos(1, "f1"));
        assertNull(m.getPhoto(null));
    }

    @Test
    public void everyWriterIsReadByEveryReader() throws Exception {
        byte[] plain = new byte[100_000];
        new java.util.Random(1).nextBytes(plain);
        File dir = Files.createTempDirectory("aes").toFile();
        String enc = new File(dir, "x.enc").getPath();
        assertTrue(AesCrypto.encryptToFile(new ByteArrayInputStream(plain), enc, AesCrypto.getKey()));
        // The start of the encrypted file must differ from the plain bytes, which proves the
        // content is not stored as is.
        assertFalse(Arrays.equals(plain, Arrays.copyOf(Files.readAllBytes(new File(enc).toPath()), plain.length)));

        assertTrue(Arrays.equals(plain, StandIn.readAll(AesCrypto.decryptStream(new FileInputStream(enc), AesCrypto.getKey()))));
        assertTrue(Arrays.equals(plain, StandIn.readAll(AesCrypto.decryptToStream(enc, AesCrypto.getKey()))));
        String out = new File(dir, "x.jpg").getPath();
        assertTrue(AesCrypto.convertFile(enc, out, AesCrypto.getKey()));
        assertTrue(Arrays.equals(plain, Files.readAllBytes(new File(out).toPath())));

        // A wrong key gives wrong bytes rather than an exception on the stream path.
        assertFalse(Arrays.equals(plain, StandIn.readAll(AesCrypto.decryptStream(new FileInputStream(enc), "another key"))));
        // A missing file yields null instead of throwing.
        assertNull(AesCrypto.decryptToStream(new File(dir, "missing").getPath(), AesCrypto.getKey()));

        String url = "http://127.0.0.1:8080/7/a.jpg";
        assertEquals(url, AesCrypto.decrypt(AesCrypto.encrypt(url, AesCrypto.getKey()), AesCrypto.getKey()));
        String wrong;
        // A wrong key may throw IllegalArgumentException or return other text; the test accepts
        // both, as long as the URL does not come back.
        try {
            wrong = AesCrypto.decrypt(AesCrypto.encrypt(url, AesCrypto.getKey()), "another key");
        } catch (IllegalArgumentException expected) {
            wrong = null;
        }
        assertNotEquals(url, wrong);
    }

    @Test
    public void preferencesReadWhatPutValueWrote() {
        SharedPrefsHelper.putValue(App.instance, "short", (short) 5);
        assertEquals(5, SharedPrefsHelper.getShort(App.instance, "short", (short) 0));
        // A key that was never written returns the default passed in.
        assertEquals(3, SharedPrefsHelper.getShort(App.instance, "unset", (short) 3));
        SharedPrefsHelper.putValue(App.instance, "token", "t1");
        assertEquals("t1", SharedPrefsHelper.getString(App.instance, "token", null));
        assertNull(SharedPrefsHelper.getString(App.instance, "unset", null));
    }

    @Test
    public void paramSignerSignsTheSortedMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "login");
        params.put("phone", "13800000000");
        params.put("sign", "old");
        ParamSigner.signParams(params);
        String ts = (String) params.get("timestamp");
        // The expected value wraps the secret around each key and value joined in sorted key order
        // (phone, timestamp, type). The old sign entry is left out, and the timestamp is the one
        // signParams added; the MD5 is then upper-cased.
        String expected = HashUtils.md5("YOUR_SIGN_SECRET" + "phone13800000000" + "timestamp" + ts + "typelogin"
                + "YOUR_SIGN_SECRET").toUpperCase();
        assertEquals(expected, params.get("sign"));
    }
}
