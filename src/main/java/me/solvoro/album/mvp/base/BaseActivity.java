/*
 * Base class for the app's activities, combining screen setup with account checks read from shared
 * preferences. onCreate and onRestart make sp units match dp. setupStatusBar places a bar-sized
 * view behind a transparent status bar. onDestroy disposes every Rx subscription collected through
 * addDisposable. Most account helpers parse the stored user_info JSON into a User and test its
 * VIP, trial, quota and phone fields; the two dialog methods pick a message from those fields and
 * pass it to showDialog, and launchVip and launchBindPhone are static entry points to the private
 * launchers.
 */
package me.solvoro.album.mvp.base;

import album.camera.DensityUtil;
import album.camera.SharedPrefsHelper;

import base.ConfirmListener;
import app.album.dialog.ConfirmDialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.activity.BindPhoneActivity;
import me.solvoro.album.mvp.activity.CalActivity;
import me.solvoro.album.mvp.activity.VipActivity;

/**
 * 封装公共操作
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Created lazily by addDisposable and set back to null by clearDisposables, so it is null
     * before the first subscription and after destroy.
     */
    public CompositeDisposable disposables;
    /**
     * The view that setupStatusBar inserts behind the status bar; it stays null until that method
     * runs, unless it is set through setStatusBarView.
     */
    public View statusBarView;

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        if (disposables != null) {
            if (disposables.size() > 0) {
                // In RxJava, CompositeDisposable.remove also disposes the subscription, so this
                // cancels a single request rather than just dropping it from the set.
                disposables.remove(disposable);
            }
        }
    }

    public void clearDisposables() {
        if (disposables != null) {
            // clear disposes every tracked subscription; the container is then dropped, so the
            // next addDisposable starts a new one.
            disposables.clear();
        }
        disposables = null;
    }

    /**
     * drawable is a background resource id for the bar view, and 0 leaves it without a background.
     * h is extra height in dp added to the system status bar height. topPadding pads the content
     * by the status bar height so that the content starts below the bar.
     */
    public void setupStatusBar(int drawable, int h, boolean topPadding) {

        FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        //set status bar color
        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView2 = window.getDecorView();
                //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // LAYOUT_FULLSCREEN lets content lay out under the status bar, and LAYOUT_STABLE
                // keeps the insets fixed as system bars change. Together with the transparent bar
                // color, the view added below shows through any strip that the content leaves
                // empty.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView2.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT < 21) {
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                // API 19 and 20 have no setStatusBarColor, so the translucent-status flag is OR-ed
                // into the existing window flags instead.
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
        statusBarView = new View(this);
        if (drawable != 0) {
            statusBarView.setBackgroundResource(drawable);
        }
        if (topPadding) {
            contentView.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        //设置状态栏高度
        int height = getStatusBarHeight();
        // Example: a 72 px system bar with h = 10 at density 3 gives 72 + 30 = 102 px of bar
        // height.
        if (h != 0) {
            height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, getResources().getDisplayMetrics());
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Index 0 adds the bar view as the decor's first, bottom-most child.
        decorView.addView(statusBarView, 0, params);
        //让ContentView显示在状态栏视图之上
        contentView.bringToFront();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setDensity(this, getApplication());
        //字体大小不随系统字体设置缩放
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: at density 3, 14sp now converts to 42 px, whatever the user's font scale is.
        metrics.scaledDensity = metrics.density;
    }

    public boolean allowsStatusBarPadding() {
        return true;
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when the resource id lookup
     * fails; in that case setupStatusBar adds no system height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void applyDisplayCutout() {
        // Only API 28 and later have cutout modes, so older devices keep their window settings.
        // The FULLSCREEN flag used here also hides the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //适配虚拟遮挡区域挡住了内容
            //可以延伸到刘海屏区域
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp =
                    getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before super.onDestroy, so their callbacks stop before the
        // activity finishes tearing down.
        clearDisposables();
        super.onDestroy();
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    public void setStatusBarView(View statusBarView) {
        this.statusBarView = statusBarView;
    }

    public boolean hasPermission(String perm) {
        return (ContextCompat.checkSelfPermission(this, perm) == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, perm));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reapplies the sp-to-dp override from onCreate when the activity comes back from being
        // stopped.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    public String getActivityName() {
        return getClass().getSimpleName();
    }

    private void startBindPhoneActivity() {
        Intent intent = new Intent(BaseActivity.this, BindPhoneActivity.class);
        startActivity(intent);
        // The new screen slides in from the right while this one slides out to the left;
        // onBackPressed plays the reverse pair.
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void startVipActivity() {
        Intent intent = new Intent(BaseActivity.this, VipActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    // 供弹窗确认监听调用
    public static void launchVip(BaseActivity activity) {
        // Static wrappers let code that holds only the activity reach the private launchers.
        activity.startVipActivity();
    }

    public static void launchBindPhone(BaseActivity activity) {
        activity.startBindPhoneActivity();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition right after finish makes the close use the left-in/right-out
        // pair instead of the default animation.
        finish();
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    public boolean hasEnoughSpace() {
        // user_info defaults to "{}", so Gson still yields a User object when nothing has been
        // stored.
        String userInfo = SharedPrefsHelper.getString(App.instance, "user_info", "{}");
        Gson gson = new Gson();
        User user = gson.fromJson(userInfo, User.class);
        // The locally stored used_size takes precedence, and the usage in user_info is only the
        // fallback. Example: cap 10,000,000 with usage 8,000,000 leaves 2,000,000, which is below
        // 2 * 1024 * 1024 = 2,097,152, so the result is false.
        long usage = SharedPrefsHelper.getLong(getApplicationContext(), "used_size", user.getUsage());
        // 剩余空间是否大于2M
        return (user.getCap() - usage) > (2 * 1024 * 1024);
    }

    public boolean isLoggedIn() {
        // Any non-empty stored token counts as logged in; the token is not checked in any other
        // way.
        String token = SharedPrefsHelper.getString(this, "token", "");
        return !"".equals(token);
    }

    public boolean isVipActive() {
        String userInfo = SharedPrefsHelper.getString(App.instance, "user_info", "{}");
        Gson gson = new Gson();
        User user = gson.fromJson(userInfo, User.class);
        if (user.isIs_vip()) {
            // expire_at is in seconds. The cast to long happens before * 1000, so the millisecond
            // product is computed in long even if the getter returns an int; for example,
            // 2,000,000,000 s becomes 2,000,000,000,000 ms. A trial VIP never counts as active
            // here.
            return System.currentTimeMillis() < ((long) user.getExpire_at() * 1000) && !user.isIs_trial();
        }
        return false;
    }

    public boolean isVipTrial() {
        String userInfo = SharedPrefsHelper.getString(App.instance, "user_info", "{}");
        Gson gson = new Gson();
        User user = gson.fromJson(userInfo, User.class);
        // True only for a VIP record that is also flagged as trial; the expiry time is not
        // checked.
        if (user.isIs_vip()) {
            return user.isIs_trial();
        }
        return false;
    }

    public void showSpaceDialog() {
        String title;
        String msg;
        String buttonText;
        String userInfo = SharedPrefsHelper.getString(App.instance, "user_info", "{}");
        Gson gson = new Gson();
        User user = gson.fromJson(userInfo, User.class);
        boolean openVip = true;
        // Case table: a trial VIP with under 2,097,152 left gets the low trial space prompt, and a
        // trial non-VIP gets trial expired. A non-trial VIP with low space gets the buy capacity
        // prompt, or, with enough space and no phone, the bind phone prompt. A non-trial non-VIP
        // gets membership expired. Every other case returns with no dialog.
        if (user.isIs_trial()) {
            if (user.isIs_vip()) {
                // Remaining space here uses the usage stored in user_info, not the used_size
                // preference that hasEnoughSpace prefers.
                if ((user.getCap() - user.getUsage()) < (2 * 1024 * 1024)) {
                    title = "空间不足";
                    msg = "你的试用空间配额已经不足,马上升级会员享500G超大加密空间";
                    buttonText = "加入会员";
                } else {
                    return;
                }
            } else {
                title = "试用到期";
                msg = "到期后数据将无法查看,\n加入会员后将在会员期内保护数据,\n享超大云加密空间";
                buttonText = "加入会员";
            }
        } else {
            if (user.isIs_vip()) {
                if ((user.getCap() - user.getUsage()) < (2 * 1024 * 1024)) {
                    title = "空间不足";
                    if (!user.isIs_trial()) {
                        msg = "你的空间配额已经不足，请购买容量";
                    } else {
                        msg = "你的试用空间配额已经不足,马上升级会员享500G超大加密空间";
                    }
                    buttonText = "加入会员";
                } else {
                    if (TextUtils.isEmpty(user.getPhone())) {
                        title = "绑定设备";
                        msg = "绑定手机号，以便用其他设备查看云数据";
                        buttonText = "绑定手机";
                        // openVip is false only in this bind-phone case; every other dialog passes
                        // true.
                        openVip = false;
                    } else {
                        return;
                    }
                }
            } else {
                title = "会员到期";
                msg = "到期后数据将无法查看,\n加入会员后将在会员期内保护照片,\n享超大云加密空间";
                buttonText = "加入会员";
            }
        }
        showDialog(title, msg, buttonText, openVip);
    }

    public void showInsufficientSpaceDialog() {
        String msg;
        String title = "空间不足";
        String buttonText = "加入会员";

        String userInfo = SharedPrefsHelper.getString(App.instance, "user_info", "{}");
        Gson gson = new Gson();
        User user = gson.fromJson(userInfo, User.class);
        // A dialog appears only for a VIP, trial or paid, with under 2,097,152 remaining. The
        // trial flag only chooses the message, and every non-VIP returns without a dialog.
        if (user.isIs_trial()) {
            if (user.isIs_vip()) {
                // 如果剩余空间小于2M，显示弹窗
                if ((user.getCap() - user.getUsage()) < (2 * 1024 * 1024)) {
                    msg = "你的试用空间配额已经不足,马上升级会员享500G超大加密空间";
                } else {
                    return;
                }
            } else {
                return;
            }

        } else {
            if (user.isIs_vip()) {
                // 如果剩余空间小于2M，显示弹窗
                if ((user.getCap() - user.getUsage()) < (2 * 1024 * 1024)) {
                    msg = "你的空间配额已经不足，请购买容量";
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        showDialog(title, msg, buttonText, true);
    }

    public void showDialog(String title, String msg, String buttonText, boolean openVip) {
        // Title, message and button text are shown as given, and openVip is passed to
        // ConfirmListener together with this activity.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setConfirmText(buttonText);
        dialog.setOnConfirmListener(new ConfirmListener(this, openVip));
        dialog.show();
    }

    public void openCalendar() {
        // Writes screen_change = true to preferences before launching, and forwards mode_pwd (2
        // when unset) as the "mode" extra for CalActivity.
        SharedPrefsHelper.putValue(App.instance, "screen_change", true);
        int mode_pwd = SharedPrefsHelper.getInt(this, "mode_pwd", 2);
        Intent intent = new Intent(this, CalActivity.class);
        intent.putExtra("mode", mode_pwd);
        startActivity(intent);
        this.overridePendingTransition(R.anim.calendar_slide_down_in, R.anim.calendar_slide_down_out);
    }
}
