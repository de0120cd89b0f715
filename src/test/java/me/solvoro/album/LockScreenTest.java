/*
 * Drives the calculator lock screen, a CalActivity holding a CalFragment, by clicking its keypad
 * items, and checks arithmetic, unlock by local MD5 password hashes, unlock and password saving
 * through the server, and the pictures kept after a wrong password. One server runs for the whole
 * class, and each test's activities are closed after it. Asynchronous outcomes are awaited with
 * StandIn.idleUntil, which runs the main looper until a condition holds.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import album.camera.DeviceInfo;
import album.camera.HashUtils;
import album.camera.SharedPrefsHelper;
import app.album.DaoSessionManager;
import app.album.dialog.ConfirmDialog;
import me.solvoro.album.bean.CameraPic;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.activity.CalActivity;
import me.solvoro.album.mvp.activity.FirstSetActivity;
import me.solvoro.album.mvp.activity.LoginActivity;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.fragment.CalFragment;
import net.ellazo.UserApi;

/** The calculator lock screen: the calculator, local and server unlock, intruder pictures, the device check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class LockScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @After
    public void closeActivities() {
        StandIn.closeActivities();
    }

    /**
     * Opens CalActivity with the "mode" extra through StandIn.open so closeActivities ends it; the
     * tests use modes 1, 2 and 5.
     */
    private static CalActivity lockScreen(int mode) {
        return StandIn.open(CalActivity.class, new Intent().putExtra("mode", mode));
    }

    private static CalFragment fragment(CalActivity activity) {
        return (CalFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each character is looked up in the fragment's keys array and the item at that adapter
     * position is clicked, so every character must be one of its labels. For example "C123S"
     * clears, types 123, and S drops the last digit, returning "12".
     */
    private static String press(CalActivity activity, String keys) {
        CalFragment f = fragment(activity);
        for (char key : keys.toCharArray()) {
            int position = Arrays.asList(f.keys).indexOf(String.valueOf(key));
            f.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        return f.textViewInput.getText().toString();
    }

    /**
     * The latest dialog must be a ConfirmDialog, or the cast fails.
     */
    private static String lastDialogMessage() {
        return ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewMessage.getText().toString();
    }

    @Test
    public void calculatorComputesAndRefusesDivisionByZero() {
        // Each expression after the first starts with C, which clears the input, so results don't
        // chain.
        CalActivity activity = lockScreen(2);
        assertEquals("15", press(activity, "12+3="));
        assertEquals("-1", press(activity, "C9-10="));
        assertEquals("20", press(activity, "C5x4="));
        assertEquals("3.5", press(activity, "C7÷2="));
        // 10÷0.01 shows 1000 with no decimal part, while 1÷3 shows eight decimals.
        assertEquals("1000", press(activity, "C10÷0.01="));
        assertEquals("0.33333333", press(activity, "C1÷3="));
        assertEquals("12", press(activity, "C123S"));
        // A point right after an operator is ignored, leaving "5+"; pressing = on that trailing
        // operator yields 5.
        assertEquals("5+", press(activity, "C5+."));
        assertEquals("5", press(activity, "="));
        // The 0 in "05" is dropped, so 8÷05 = 1.6, and the second point in "2.3." is ignored,
        // giving 1 + 2.3 = 3.3.
        assertEquals("1.6", press(activity, "C8÷05="));
        assertEquals("3.3", press(activity, "C1+2.3.="));
        // Division by zero shows a ConfirmDialog instead of a result.
        press(activity, "C5÷0=");
        assertEquals("除数不能为0", lastDialogMessage());
    }

    @Test
    public void localPasswordsOpenTheMainAndTheDecoySpace() {
        SharedPrefsHelper.putValue(App.instance, "main_pwd", HashUtils.md5("123456"));
        SharedPrefsHelper.putValue(App.instance, "part_pwd", HashUtils.md5("654321"));
        SharedPrefsHelper.putValue(App.instance, "pwd_type", 1);

        CalActivity lock = lockScreen(2);
        // The % key submits the digits: the main hash finishes the lock and keeps pwd_type 1,
        // while the decoy hash sets it to 2.
        press(lock, "123456%");
        assertTrue(lock.isFinishing());
        assertEquals(1, SharedPrefsHelper.getInt(App.instance, "pwd_type", 0));

        CalActivity decoy = lockScreen(2);
        press(decoy, "654321%");
        assertTrue(decoy.isFinishing());
        assertEquals(2, SharedPrefsHelper.getInt(App.instance, "pwd_type", 0));
        Intent main = shadowOf(decoy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("clear", false));
    }

    @Test
    public void serverLoginUnlocksAndStoresTheSession() {
        UserApi users = new UserApi();
        User user = call(users.loginWithDevice(DeviceInfo.getEncodedDeviceId(App.instance)));
        call(users.setPassword("135790", "1"));

        CalActivity activity = lockScreen(1);
        // Mode 1 checks the password with the server, so the test idles until the activity
        // finishes; the token it keeps is the user's u_tag.
        press(activity, "135790%");
        StandIn.idleUntil(activity::isFinishing);
        assertEquals(user.getU_tag(), SharedPrefsHelper.getString(App.instance, "token", ""));
        assertEquals(HashUtils.md5("135790"), SharedPrefsHelper.getString(App.instance, "main_pwd", ""));
        assertEquals(1, SharedPrefsHelper.getInt(App.instance, "pwd_type", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordCallsReachTheServer() {
        UserApi users = new UserApi();
        User user = call(users.loginWithDevice(DeviceInfo.getEncodedDeviceId(App.instance)));
        SharedPrefsHelper.putValue(App.instance, "token", user.getU_tag());
        CalFragment f = fragment(lockScreen(2));
        f.textViewInput.setText("112233");
        // saveMainPassword and changePassword read textViewInput; each wait ends when the local
        // preference is written, and the server logins below confirm types 1 and 2.
        f.presenter.saveMainPassword();
        StandIn.idleUntil(() -> HashUtils.md5("112233").equals(SharedPrefsHelper.getString(App.instance, "main_pwd", "")));
        f.textViewInput.setText("445566");
        f.presenter.changePassword("2");
        StandIn.idleUntil(() -> !SharedPrefsHelper.getString(App.instance, "part_pwd", "").isEmpty());
        assertEquals(1, call(users.loginWithPassword("112233")).getPassword_type());
        assertEquals(2, call(users.loginWithPassword("445566")).getPassword_type());
        // uid is removed first so that its return shows fetchUserInfo stored it again.
        SharedPrefsHelper.removeDefault(App.instance, "uid");
        f.presenter.fetchUserInfo();
        StandIn.idleUntil(() -> !SharedPrefsHelper.getString(App.instance, "uid", "").isEmpty());
    }

    @Test
    public void decoySetInMode5OpensTheDecoySpaceAfterAWrongPassword() {
        StandIn.login();
        call(new UserApi().setPassword("123456", "1"));
        SharedPrefsHelper.putValue(App.instance, "main_pwd", HashUtils.md5("123456"));
        SharedPrefsHelper.putValue(App.instance, "pwd_type", 1);
        // Mode 5 takes 246810, which differs from the main password, as the decoy and finishes
        // with RESULT_OK; mode 2 later accepts it and sets pwd_type 2.
        CalActivity decoy = lockScreen(5);
        press(decoy, "246810%");
        StandIn.idleUntil(decoy::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(decoy).getResultCode());
        StandIn.closeActivities();

        CalActivity lock = lockScreen(2);
        press(lock, "111111%");
        // The dialog appears only after the check completes, hence the wait before reading it.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("密码错误", lastDialogMessage());
        press(lock, "246810%");
        StandIn.idleUntil(lock::isFinishing);
        assertEquals(2, SharedPrefsHelper.getInt(App.instance, "pwd_type", 0));
    }

    @Test
    public void wrongPasswordsStoreIntruderPicturesAndCheckTheDevice() {
        SharedPrefsHelper.putValue(App.instance, "camera_take", true);
        SharedPrefsHelper.putValue(App.instance, "main_pwd", HashUtils.md5("123456"));
        CalActivity activity = lockScreen(2);
        press(activity, "111111%");
        // camera_take is on, so the wrong try saves a CameraPic holding the typed password and the
        // path of a file that was written.
        StandIn.idleUntil(() -> !DaoSessionManager.getInstance().getDaoSession().getCameraPicDao().loadAll().isEmpty());
        List<CameraPic> pictures = DaoSessionManager.getInstance().getDaoSession().getCameraPicDao().loadAll();
        assertEquals("111111", pictures.get(0).getPassword());
        assertTrue(new java.io.File(pictures.get(0).getPath()).exists());
        assertEquals("密码错误", lastDialogMessage());

        // the next try goes to the server: 30100, then LeanCloud's rows of this account's devices
        UserApi users = new UserApi();
        User user = call(users.loginWithDevice(DeviceInfo.getEncodedDeviceId(App.instance)));
        // With uid matching the server account, the next wrong try makes the App start
        // FirstSetActivity; with uid "0" it starts LoginActivity.
        SharedPrefsHelper.putValue(App.instance, "uid", "" + user.getId());
        call(users.setPassword("123456", "1"));
        press(activity, "222222%");
        Intent step = awaitStartedByApp();
        assertEquals(FirstSetActivity.class.getName(), step.getComponent().getClassName());

        SharedPrefsHelper.putValue(App.instance, "uid", "0");
        press(activity, "333333%");
        assertEquals(LoginActivity.class.getName(), awaitStartedByApp().getComponent().getClassName());
    }

    /**
     * Activities started through the application context are queued on App.instance's shadow; the
     * array lets the lambda keep the intent, since getNextStartedActivity removes what it returns.
     */
    private static Intent awaitStartedByApp() {
        Intent[] started = new Intent[1];
        StandIn.idleUntil(() -> (started[0] = shadowOf(App.instance).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }
}
