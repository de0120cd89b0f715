/*
 * Opens the settings screens with StandIn.open, clicks rows with StandIn.click, and reads which
 * activity each click started from the activity's shadow. It also checks that choosing an icon
 * swaps launcher aliases, that the web page loads its url, that the intruder dialog lists and
 * deletes a CameraPic with its file, and that AlbumPushReceiver posts notifications by PushKey. No
 * server is started, and each test's activities are closed after it.
 */
package me.solvoro.album;

import static me.solvoro.album.StandIn.click;
import static me.solvoro.album.StandIn.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import album.camera.SharedPrefsHelper;
import app.album.DaoSessionManager;
import app.album.EventBus;
import app.album.listeners.WebLinkClient;
import me.solvoro.album.bean.CameraPic;
import me.solvoro.album.bean.SpaceChangeEvent;
import me.solvoro.album.mvp.activity.BindPhoneActivity;
import me.solvoro.album.mvp.activity.IconSetActivity;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.activity.SettingActivity;
import me.solvoro.album.mvp.activity.VipActivity;
import me.solvoro.album.mvp.activity.WebActivity;
import me.solvoro.album.receiver.AlbumPushReceiver;
import me.solvoro.album.widget.RoundImageView;

/** Settings and what it opens: the launcher icon, the help page, the intruder pictures; the push notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeActivities() {
        StandIn.closeActivities();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each row sees only what its own
     * click started; null means the click started nothing.
     */
    private static String opened(SettingActivity settings, int row) {
        click(settings.findViewById(row));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void everyRowOpensItsScreen() {
        SettingActivity settings = StandIn.open(SettingActivity.class, null);
        assertEquals(IconSetActivity.class.getName(), opened(settings, R.id.navIcon));
        assertEquals(VipActivity.class.getName(), opened(settings, R.id.navVip));
        assertEquals(BindPhoneActivity.class.getName(), opened(settings, R.id.navPhone));
        // The help row passes HELP_URL as the "url" extra that WebActivity loads.
        click(settings.findViewById(R.id.navHelp));
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(SettingActivity.HELP_URL, help.getStringExtra("url"));
        // The intruder row opens a dialog instead of starting an activity.
        click(settings.findViewById(R.id.navIntruder));
        assertTrue(settings.intruderDialog.isShowing());
    }

    @Test
    public void choosingAnIconSwitchesTheLauncherAlias() {
        PackageManager pm = App.instance.getPackageManager();
        ComponentName install = new ComponentName(App.instance, "me.solvoro.album.alias.InstallLauncher");
        ComponentName note = new ComponentName(App.instance, "me.solvoro.album.alias.NoteLauncher");
        IconSetActivity icons = StandIn.open(IconSetActivity.class, null);
        // Item 2 of the icon list picks NoteLauncher: the InstallLauncher alias is disabled,
        // NoteLauncher is enabled, its class name is kept in component_name, and the screen
        // finishes.
        click(item(icons.recyclerView, 2));
        assertTrue(icons.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(install));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(note));
        assertEquals(note.getClassName(), SharedPrefsHelper.getString(App.instance, "component_name", ""));
    }

    @Test
    public void webPageLoadsAndKeepsLinksInside() {
        // WebActivity loads the "url" extra, shows the "title" extra, and never allows mixed
        // content.
        WebActivity web = StandIn.open(WebActivity.class, new Intent().putExtra("url", SettingActivity.HELP_URL).putExtra("title", "使用帮助"));
        assertEquals(SettingActivity.HELP_URL, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("使用帮助", web.textViewTitle.getText().toString());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
        // WebLinkClient returns true for a link, taking it over, and loads it in the same WebView
        // instead of leaving the app.
        assertTrue(new WebLinkClient(web).shouldOverrideUrlLoading(web.webView, "https://www.solvoro.me/album/faq.html"));
        assertEquals("https://www.solvoro.me/album/faq.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void intruderListShowsAndDeletesARecord() throws Exception {
        // The record's file exists first so that deleting the row can be seen to delete the file
        // too.
        File picture = new File(App.instance.getFilesDir(), "intruder.jpg");
        assertTrue(picture.createNewFile());
        DaoSessionManager.getInstance().getDaoSession().getCameraPicDao()
                .insert(new CameraPic(null, 1700000000L, "111111", picture.getPath()));
        SettingActivity settings = StandIn.open(SettingActivity.class, null);
        click(settings.findViewById(R.id.navIntruder));
        androidx.recyclerview.widget.RecyclerView list = settings.intruderDialog.findViewById(R.id.recyclerView);
        // item waits until the dialog's list has laid out row 0, which shows the stored password.
        android.view.View row = item(list, 0);
        assertEquals("111111", ((android.widget.TextView) row.findViewById(R.id.textViewPwd)).getText().toString());
        // a laid-out square circle switched to a rounded rect keeps its size and still draws
        RoundImageView round = new RoundImageView(settings);
        round.setImageDrawable(new ColorDrawable(Color.RED));
        round.layout(0, 0, 56, 56);
        round.setType(RoundImageView.TYPE_ROUND_RECT);
        round.draw(new Canvas(Bitmap.createBitmap(56, 56, Bitmap.Config.ARGB_8888)));
        click(row.findViewById(R.id.imageViewDelete));
        assertTrue(DaoSessionManager.getInstance().getDaoSession().getCameraPicDao().loadAll().isEmpty());
        assertFalse(picture.exists());
    }

    /**
     * Cancels all notifications first so that a null lookup means this push posted nothing; the
     * payload is the JSON under the receiver's data extra, and onReceive is called directly,
     * without broadcast delivery.
     */
    private static Notification push(String payload) {
        NotificationManager nm = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Intent intent = new Intent("me.solvoro.album").putExtra("com.avoscloud.Data", payload);
        new AlbumPushReceiver().onReceive(App.instance, intent);
        return shadowOf(nm).getNotification(2019);
    }

    /**
     * The notification's content intent is a PendingIntent; its saved intent names the activity a
     * tap would open.
     */
    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void pushesPostNotificationsByKey() {
        List<SpaceChangeEvent> spaceChanges = new ArrayList<>();
        EventBus.getDefault().toObservable(SpaceChangeEvent.class).subscribe(spaceChanges::add);
        // The manifest must register exactly one receiver for the action that push uses.
        assertTrue(App.instance.getPackageManager().queryBroadcastReceivers(new Intent("me.solvoro.album"), 0).size() == 1);

        // VIPRechargeOK opens settings, shows the alert text and posts one SpaceChangeEvent;
        // VIPExpired opens MainActivity and posts none, as the count stays 1.
        Notification paid = push("{\"title\":\"会员\",\"alert\":\"充值成功\",\"PushKey\":\"VIPRechargeOK\"}");
        assertEquals(SettingActivity.class.getName(), target(paid));
        assertEquals("充值成功", shadowOf(paid).getContentText());
        assertEquals(1, spaceChanges.size());
        assertEquals(MainActivity.class.getName(), target(push("{\"PushKey\":\"VIPExpired\"}")));

        // A payload without PushKey, or one that is not JSON, posts no notification.
        assertNull(push("{\"title\":\"没有键\",\"alert\":\"x\"}"));
        assertNull(push("{not json"));
        assertEquals(1, spaceChanges.size());
    }
}
