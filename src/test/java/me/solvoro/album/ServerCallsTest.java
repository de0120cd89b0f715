/*
 * Calls every request family of UserApi, AlbumApi and PayApi through StandIn.call, which blocks by
 * idling the main looper until the ResultSubscriber gets data or an ApiException. A new
 * StandInServer is started before each test and stopped after it. Expected errors are checked
 * through failure, and StandIn.test reaches the server's /test/ calls to read an issued SMS code
 * or mark an account paid.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import album.camera.DeviceInfo;
import album.camera.ParamSigner;
import album.camera.SharedPrefsHelper;
import app.album.AlbumPhotoManager;
import app.album.EventBus;
import io.reactivex.Flowable;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.Goods;
import me.solvoro.album.bean.PayParam;
import me.solvoro.album.bean.UploadServerEvent;
import me.solvoro.album.bean.UploadSuccessEvent;
import me.solvoro.album.bean.User;
import net.ellazo.AlbumApi;
import net.ellazo.PayApi;
import net.ellazo.UserApi;

/** Every server call family through net.ellazo's APIs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private final UserApi users = new UserApi();
    private final AlbumApi albums = new AlbumApi();

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /**
     * Returns the ApiException the call raised; a call that succeeds fails the test with an
     * AssertionError, and any other exception passes through.
     */
    private static ApiException failure(Flowable<?> request) {
        try {
            call(request);
        } catch (ApiException e) {
            return e;
        }
        throw new AssertionError("the call succeeded");
    }

    @Test
    public void accountsAndPasswords() {
        // Before any login both calls fail with code 40404.
        assertEquals(40404, failure(users.getCurrentUser()).getCode());
        assertEquals(40404, failure(users.loginWithPassword("123456")).getCode());

        User user = call(users.loginWithDevice(DeviceInfo.getEncodedDeviceId(App.instance)));
        assertTrue(user.getId() != 0 && user.getU_tag() != null && user.getPwd() != null);
        // A device login creates the account, already marked trial and vip.
        assertTrue(user.isIs_trial() && user.isIs_vip());

        // 123456 logs in as a type-1 password without being set here; setPassword with "2" adds a
        // type-2 one, an unknown password fails with 30100, and signUpWithPassword adds another
        // type-1 password to the same user.
        assertEquals(1, call(users.loginWithPassword("123456")).getPassword_type());
        call(users.setPassword("654321", "2"));
        assertEquals(2, call(users.loginWithPassword("654321")).getPassword_type());
        assertEquals(30100, failure(users.loginWithPassword("000000")).getCode());
        call(users.signUpWithPassword("111111"));
        assertEquals(1, call(users.loginWithPassword("111111")).getPassword_type());
        assertEquals(user.getId(), call(users.getCurrentUser()).getId());
    }

    @Test
    public void smsCodesLogInAndBindPhones() throws Exception {
        call(users.sendSmsCode("13800000001", "login"));
        String code = StandIn.test("sms?phone=13800000001");
        assertEquals(6, code.length());
        // The wrong code is picked to differ from the real one: 000000, unless the server issued
        // exactly that, then 111111.
        assertEquals(40010, failure(users.loginWithSmsCode("13800000001", "000000".equals(code) ? "111111" : "000000")).getCode());
        User user = call(users.loginWithSmsCode("13800000001", code));
        assertEquals("13800000001", user.getPhone());
        assertEquals(user.getId(), call(users.getCurrentUser()).getId());

        // Storing the token makes bindPhone act on the SMS user, so the bound user keeps that id.
        SharedPrefsHelper.putValue(App.instance, "token", user.getU_tag());
        call(users.sendSmsCode("13900000002", "bind"));
        User bound = call(users.bindPhone("13900000002", StandIn.test("sms?phone=13900000002")));
        assertEquals(user.getId(), bound.getId());
        assertEquals("13900000002", bound.getPhone());
    }

    @Test
    public void foldersPagePerSpaceWithLocalCounts() {
        StandIn.login();
        Folder folder = new Folder();
        folder.setOpt("");
        folder.setTitle("旅行");
        Folder trip = call(albums.createFolder(folder));
        // With one folder already there, 32 exist in all; pages hold 30, newest first, so page one
        // runs from 相册29 down to 相册0 and the page after 相册0's id holds the remaining 2, trip
        // first.
        for (int i = 0; i < 30; i++) {
            folder.setTitle("相册" + i);
            call(albums.createFolder(folder));
        }
        List<Folder> first = call(albums.getFolders("", "0"));
        assertEquals(30, first.size());
        assertEquals("相册29", first.get(0).getTitle());
        List<Folder> second = call(albums.getFolders("", first.get(29).getId()));
        assertEquals(2, second.size());
        assertEquals(trip.getId(), second.get(0).getId());
        // A different first argument ("0_") lists a separate set holding one folder.
        assertEquals(1, call(albums.getFolders("0_", "0")).size());

        // Photo counts include local rows not yet uploaded: two waiting mode-1 photos saved for
        // trip make its photo_num 2.
        for (int i = 0; i < 2; i++) {
            AlbumPhoto local = new AlbumPhoto();
            local.setMode(1);
            local.setAlbum_id(trip.getId());
            local.setStatus(AlbumPhoto.STATUS_WAITTING);
            AlbumPhotoManager.getInstance().save(local);
        }
        assertEquals(2, call(albums.getFolders("", first.get(29).getId())).get(0).getPhoto_num());
    }

    /**
     * Photos start in STATUS_SERVER_FAIL so a finished sync shows as no such mode-1 rows
     * remaining, and the name built from createAt lets tests read the order of pages.
     */
    private static AlbumPhoto saved(String album, int size, long createAt) {
        AlbumPhoto p = new AlbumPhoto();
        p.setUId(SharedPrefsHelper.getString(App.instance, "uid", ""));
        p.setName("IMG_" + createAt + ".jpg");
        p.setAlbum_id(album);
        p.setSize(size);
        p.setCreate_at(createAt);
        p.setMode(1);
        p.setStatus(AlbumPhoto.STATUS_SERVER_FAIL);
        AlbumPhotoManager.getInstance().save(p);
        return p;
    }

    @Test
    public void photosRegisterAndPageUntilEmpty() {
        StandIn.login();
        String album = call(albums.getFolders("", "0")).get(0).getId();
        List<UploadSuccessEvent> successes = new ArrayList<>();
        EventBus.getDefault().toObservable(UploadSuccessEvent.class).subscribe(successes::add);
        AlbumPhoto one = saved(album, 100, 1);
        // uploadPhoto reports through the event bus rather than a return value, so the test
        // subscribes first and waits for an UploadSuccessEvent; the same object then carries its
        // server id.
        albums.uploadPhoto("", one);
        StandIn.idleUntil(() -> !successes.isEmpty());
        assertEquals(AlbumPhoto.STATUS_SERVER, AlbumPhotoManager.getInstance().getPhoto(one.getPId()).getStatus());
        assertNotNull(one.getId());

        List<AlbumPhoto> pending = new ArrayList<>();
        for (int i = 2; i <= 41; i++) {
            pending.add(saved(album, 10, i));
        }
        List<UploadServerEvent> synced = new ArrayList<>();
        EventBus.getDefault().toObservable(UploadServerEvent.class).subscribe(synced::add);
        albums.syncPhotos("", pending);
        StandIn.idleUntil(() -> !synced.isEmpty());
        assertEquals(0, AlbumPhotoManager.getInstance().listByStatusOrIds(1, AlbumPhoto.STATUS_SERVER_FAIL, null).size());

        // 41 photos page 40 at a time, newest first: IMG_41 leads page one, the page after its
        // 40th id holds one, and the page after that is empty. Usage is 100 + 40 × 10 = 500.
        List<AlbumPhoto> page = call(albums.getPhotos("", "0", "0"));
        assertEquals(40, page.size());
        assertEquals("IMG_41.jpg", page.get(0).getName());
        List<AlbumPhoto> last = call(albums.getPhotos("", album, page.get(39).getId()));
        assertEquals(1, last.size());
        assertTrue(call(albums.getPhotos("", "0", last.get(0).getId())).isEmpty());
        assertEquals(500, call(users.getCurrentUser()).getUsage());
    }

    @Test
    public void photosMoveAndDeleteFreeTheirSpace() {
        StandIn.login();
        String from = call(albums.getFolders("", "0")).get(0).getId();
        Folder folder = new Folder();
        folder.setOpt("");
        folder.setTitle("新相册");
        String to = call(albums.createFolder(folder)).getId();
        List<AlbumPhoto> photos = new ArrayList<>();
        photos.add(saved(from, 300, 1));
        photos.add(saved(from, 200, 2));
        boolean[] synced = new boolean[1];
        EventBus.getDefault().toObservable(UploadServerEvent.class).subscribe(e -> synced[0] = true);
        albums.syncPhotos("", photos);
        StandIn.idleUntil(() -> synced[0]);
        List<AlbumPhoto> remote = call(albums.getPhotos("", from, "0"));

        // Listed newest first, remote holds the 200 photo then the 300 one; moving the first keeps
        // it counted, and deleting the second, named by id and album_id, frees 300 of 500, leaving
        // 200.
        call(albums.movePhotos(from, to, Collections.singletonList(remote.get(0).getId())));
        assertEquals(remote.get(0).getId(), call(albums.getPhotos("", to, "0")).get(0).getId());
        Map<String, Object> item = new HashMap<>();
        item.put("id", remote.get(1).getId());
        item.put("album_id", from);
        call(albums.deletePhotos(Collections.singletonList(item)));
        assertTrue(call(albums.getPhotos("", from, "0")).isEmpty());
        assertEquals(200, call(users.getCurrentUser()).getUsage());
    }

    @Test
    public void payOrdersStayUnpaidUntilTheServerIsPaid() throws Exception {
        User user = StandIn.login();
        PayApi pay = new PayApi();
        List<Goods> goods = call(pay.getGoodsList());
        assertFalse(goods.isEmpty());
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "2");
        params.put("pay_way", "1");
        params.put("goods_id", "" + goods.get(0).getId());
        params.put("goods_sn", goods.get(0).getGoods_sn());
        ParamSigner.signParams(params);
        PayParam order = call(pay.getPayParam(params));
        assertTrue(order.getPay_info().contains("out_trade_no="));
        // Overwriting the signed request's sign entry with "forged" makes it fail with 40300, and
        // creating an order leaves the user on trial.
        params.put("sign", "forged");
        assertEquals(40300, failure(pay.getPayParam(params)).getCode());
        assertTrue(call(users.getCurrentUser()).isIs_trial());

        // Only the /test/pay call marks the account paid: trial ends, vip stays, and cap becomes
        // 500000000000.
        assertNotNull(StandIn.test("pay?uid=" + user.getId()));
        User paid = call(users.getCurrentUser());
        assertFalse(paid.isIs_trial());
        assertTrue(paid.isIs_vip());
        assertEquals(500000000000L, paid.getCap());
    }

    @Test
    public void networkFailureBecomesApiException() {
        // Nothing listens on port 1, so the connection fails and surfaces as ApiException.NETWORK
        // rather than a thrown IOException.
        System.setProperty("album.api.url", "http://127.0.0.1:1/api/");
        assertEquals(ApiException.NETWORK, failure(users.getCurrentUser()).getCode());
    }
}
