/*
 * Drives the account screens end to end under Robolectric, against the StandIn server started for
 * each test. Activities are opened through StandIn.open, clicks are simulated on their public
 * views, and StandIn.idleUntil waits for asynchronous work before each assertion. Navigation is
 * checked through the intents each activity records as started. Stored state is checked in
 * SharedPrefsHelper keys and, where the server matters, by querying UserApi through StandIn.call.
 * StandIn.login puts a session in place for the tests that need one.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.call;
import static me.solvoro.album.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import album.camera.SharedPrefsHelper;
import app.album.dialog.ConfirmDialog;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.activity.BindPhoneActivity;
import me.solvoro.album.mvp.activity.CalActivity;
import me.solvoro.album.mvp.activity.FirstSetActivity;
import me.solvoro.album.mvp.activity.LoginActivity;
import me.solvoro.album.mvp.activity.LoginPhoneActivity;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.activity.VipActivity;
import net.ellazo.UserApi;

/** Launcher, phone login, phone binding, first run, VIP page and the space dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Starting before every test and stopping after it means accounts and issued codes never carry
     * over from one test to the next.
     */
    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /**
     * Pops the next intent the shadow recorded as started and returns its class name, or null when
     * none was started. Each call consumes one entry, so two calls look at two different intents.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }


    @Test
    public void launcherShowsTheLockScreenOnlyWithASession() throws Exception {
        // The launch intent must resolve to an activity alias whose target is MainActivity, so
        // every launch goes through that alias.
        Intent launch = App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName());
        ActivityInfo alias = App.instance.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        assertEquals("me.solvoro.album.alias.InstallLauncher", alias.name);
        assertEquals(MainActivity.class.getName(), alias.targetActivity);

        // Without a session, MainActivity finishes itself and sends the user to LoginActivity.
        MainActivity noSession = StandIn.open(MainActivity.class, launch);
        StandIn.idleUntil(noSession::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(noSession));

        StandIn.login();
        MainActivity session = StandIn.open(MainActivity.class, launch);
        // A one-element array lets the lambda keep the intent it found, because a captured local
        // must be effectively final. The same launch with a session opens CalActivity while
        // MainActivity stays open.
        Intent[] lock = new Intent[1];
        StandIn.idleUntil(() -> (lock[0] = shadowOf(session).getNextStartedActivity()) != null);
        assertEquals(CalActivity.class.getName(), lock[0].getComponent().getClassName());
        assertFalse(session.isFinishing());
    }

    @Test
    public void phoneLoginAndPhoneBinding() throws Exception {
        LoginActivity login = StandIn.open(LoginActivity.class, null);
        // The phone-login button starts LoginPhoneActivity, and the test opens that screen with
        // the recorded intent.
        click(login.findViewById(R.id.phoneLogin));
        Intent toPhone = shadowOf(login).getNextStartedActivity();
        LoginPhoneActivity phone = StandIn.open(LoginPhoneActivity.class, toPhone);
        phone.editTextPhone.setText("13800000011");
        phone.textViewSend.performClick();
        // The test waits until the send label ends in "s", its sign that the code request was
        // answered.
        StandIn.idleUntil(() -> phone.textViewSend.getText().toString().endsWith("s"));
        // StandIn.test with the sms query returns the code the server issued for this number, so
        // the correct code is typed.
        phone.editTextCode.setText(StandIn.test("sms?phone=13800000011"));
        phone.findViewById(R.id.textViewConfirm).performClick();
        StandIn.idleUntil(phone::isFinishing);
        // A confirmed code finishes both the phone screen and the login screen beneath it, starts
        // MainActivity and stores a non-empty token.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), started(phone));
        assertFalse(SharedPrefsHelper.getString(App.instance, "token", "").isEmpty());

        // resetting the password checks a code of the registered phone
        LoginPhoneActivity reset = StandIn.open(LoginPhoneActivity.class, toPhone);
        reset.editTextPhone.setText("13800000011");
        reset.textViewSend.performClick();
        StandIn.idleUntil(() -> reset.textViewSend.getText().toString().endsWith("s"));
        reset.editTextCode.setText(StandIn.test("sms?phone=13800000011"));
        // resetPassword is called on the presenter directly, not through a click; the screen
        // finishing counts as success.
        reset.presenter.resetPassword();
        StandIn.idleUntil(reset::isFinishing);

        // Binding a second number must update both the cached user JSON under user_info and the
        // server's record.
        BindPhoneActivity bind = StandIn.open(BindPhoneActivity.class, null);
        bind.editTextPhone.setText("13900000022");
        bind.textViewSend.performClick();
        StandIn.idleUntil(() -> bind.textViewSend.getText().toString().endsWith("s"));
        bind.editTextCode.setText(StandIn.test("sms?phone=13900000022"));
        bind.findViewById(R.id.textViewConfirm).performClick();
        StandIn.idleUntil(bind::isFinishing);
        // With the "{}" default, Gson yields an empty User rather than null when nothing is
        // stored, so the assertion fails on the phone value instead of throwing.
        User stored = new Gson().fromJson(SharedPrefsHelper.getString(App.instance, "user_info", "{}"), User.class);
        assertEquals("13900000022", stored.getPhone());
        assertEquals("13900000022", call(new UserApi().getCurrentUser()).getPhone());
    }

    @Test
    public void firstRunTogglesWriteTheirKeys() {
        FirstSetActivity first = StandIn.open(FirstSetActivity.class, null);

        // Cloud upload is switched off only after the confirm dialog is accepted. The read's
        // default of true makes a false result prove that the key was written.
        click(first.imageViewCloud);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        assertFalse(SharedPrefsHelper.getBoolean(App.instance, "upload_cloud", true));

        // Both permissions are granted first so the camera toggle can write camera_take; the
        // default of false in the read makes true a real write.
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(first.imageViewCamera);
        assertTrue(SharedPrefsHelper.getBoolean(App.instance, "camera_take", false));

        // The calculator toggle starts the calculator with mode 3. A RESULT_OK reply makes the
        // screen store mode_pwd as 3, which differs from the read's default of 2.
        click(first.imageViewCal);
        Intent calculator = shadowOf(first).getNextStartedActivity();
        assertEquals(3, calculator.getIntExtra("mode", 0));
        shadowOf(first).receiveResult(calculator, Activity.RESULT_OK, new Intent());
        assertEquals(3, SharedPrefsHelper.getInt(App.instance, "mode_pwd", 2));

        // the decoy password is typed on the calculator in mode 5 and set on the server
        StandIn.login();
        click(first.imageViewPseudo);
        Intent decoy = shadowOf(first).getNextStartedActivity();
        CalActivity cal = StandIn.open(CalActivity.class, decoy);
        // main_pwd is given a value that is not the hash of 246810, so the typed digits cannot
        // match the main password.
        SharedPrefsHelper.putValue(App.instance, "main_pwd", "md5 of another password");
        me.solvoro.album.mvp.fragment.CalFragment f = (me.solvoro.album.mvp.fragment.CalFragment)
                cal.getSupportFragmentManager().findFragmentById(R.id.container);
        f.textViewInput.setText("246810");
        // Looks up the position of the "%" key in CalFragment.keys and clicks that row, which
        // submits the typed input.
        f.recyclerView.findViewHolderForAdapterPosition(java.util.Arrays.asList(f.keys).indexOf("%")).itemView.performClick();
        StandIn.idleUntil(cal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
        // The calculator's result is handed back to FirstSetActivity by hand. The screen then sets
        // part_open and stores part_pwd as the MD5 of 246810.
        shadowOf(first).receiveResult(decoy, Activity.RESULT_OK, new Intent());
        assertTrue(SharedPrefsHelper.getBoolean(App.instance, "part_open", false));
        assertEquals(album.camera.HashUtils.md5("246810"), SharedPrefsHelper.getString(App.instance, "part_pwd", ""));

        click(first.findViewById(R.id.saveText));
        assertEquals(MainActivity.class.getName(), started(first));
    }

    @Test
    public void vipPageListsGoodsAndAPayAttemptStaysUnpaid() {
        StandIn.login();
        VipActivity vip = StandIn.open(VipActivity.class, null);
        // The test waits for two goods from the server, then measures and lays out the list at
        // 720x2000 so that row 1 has a view holder to click.
        StandIn.idleUntil(() -> vip.goods.size() == 2);
        vip.recyclerView.measure(0, 0);
        vip.recyclerView.layout(0, 0, 720, 2000);
        vip.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The textViewAlipay button fails here: the test waits for a toast, checks its text, and
        // confirms that the user is still on trial and payCompleted is unset.
        vip.dialog.findViewById(R.id.textViewAlipay).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(call(new UserApi().getCurrentUser()).isIs_trial());
        assertFalse(vip.payCompleted);
    }

    /** WeChat's answer to a payment, sent to the app's entry activity through the SDK's channel. */
    private static void weChatAnswers(int errCode) {
        // Builds a PayResp with the given errCode and packs it into MMessageActV2 args addressed
        // to WXPayEntryActivity.
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = App.instance.getPackageName();
        args.targetClassName = me.solvoro.album.wxapi.WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        // Robolectric records the activity start that send makes instead of running it. The test
        // reads that intent back, adds the token extra, opens the entry activity itself and waits
        // until it finishes.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(App.instance, args);
        Intent answer = shadowOf(App.instance).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        StandIn.idleUntil(StandIn.open(me.solvoro.album.wxapi.WXPayEntryActivity.class, answer)::isFinishing);
    }

    /** The WeChat SDK's classes carry no stack map frames: Robolectric's instrumentation adds them. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.tencent.mm.opensdk")
    public void onlyAWeChatPayResponseWithErrCode0ReportsAPayment() {
        StandIn.login();
        VipActivity vip = StandIn.open(VipActivity.class, null);
        album.transfer.TransferQueue.getInstance().clear(1);
        // A nonzero errCode leaves payCompleted false, and the same open VipActivity flips to true
        // on errCode 0, so the screen receives the result.
        weChatAnswers(-2);
        assertFalse(vip.payCompleted);
        weChatAnswers(0);
        assertTrue(vip.payCompleted);
    }

    @Test
    public void spaceDialogsLeadToVipOrPhoneBinding() {
        User expired = new User();
        // A trial user with no VIP gets the dialog titled 试用到期, and its confirm button opens
        // VipActivity.
        expired.is_trial = true;
        SharedPrefsHelper.putValue(App.instance, "user_info", new Gson().toJson(expired));
        LoginActivity screen = StandIn.open(LoginActivity.class, null);
        // showSpaceDialog picks its dialog from the user stored in user_info at call time, which
        // is why the second case only rewrites the prefs.
        screen.showSpaceDialog();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("试用到期", ((TextView) dialog.textViewTitle).getText().toString());
        dialog.textViewConfirm.performClick();
        assertEquals(VipActivity.class.getName(), started(screen));

        User vipWithoutPhone = new User();
        vipWithoutPhone.is_vip = true;
        // A VIP with cap 1L << 30, which is 1,073,741,824, and no phone is sent to
        // BindPhoneActivity instead.
        vipWithoutPhone.cap = 1L << 30;
        SharedPrefsHelper.putValue(App.instance, "user_info", new Gson().toJson(vipWithoutPhone));
        screen.showSpaceDialog();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).textViewConfirm.performClick();
        assertEquals(BindPhoneActivity.class.getName(), started(screen));
    }
}
