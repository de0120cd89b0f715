/*
 * Each row opens another screen or a dialog. Only the VIP and phone rows show state, which
 * showAccount reads from the stored "user_info" JSON. That state is refreshed on creation, on
 * returning to this screen, and whenever a SpaceChangeEvent is posted. The intruder dialog loads
 * CameraPic rows from the database and deletes a row and its picture file together.
 */
package me.solvoro.album.mvp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import album.camera.SharedPrefsHelper;
import app.album.DaoSessionManager;
import app.album.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.CameraPic;
import me.solvoro.album.bean.CameraPicDao;
import me.solvoro.album.bean.SpaceChangeEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.adapter.CameraAdapter;
import me.solvoro.album.mvp.base.CommonActivity;
import me.solvoro.album.widget.NavView;

/**
 * Settings: launcher icon, VIP, phone binding, the intruder pictures and the help page.
 */
public class SettingActivity extends CommonActivity {

    /**
     * Passed to WebActivity as the "url" extra, together with the page title.
     */
    public static final String HELP_URL = "https://www.solvoro.me/album/help.html";

    public NavView navVip;
    public NavView navPhone;
    public Dialog intruderDialog;
    /**
     * The rows shown in the intruder dialog. The adapter and the delete callback share this list,
     * so a removal changes both at once.
     */
    public List<CameraPic> pictures;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 0, true);
        ((android.widget.TextView) findViewById(R.id.textViewTitle)).setText("设置");
        findViewById(R.id.imageViewBack).setOnClickListener(v -> onBackPressed());
        navVip = findViewById(R.id.navVip);
        navPhone = findViewById(R.id.navPhone);
        // open adds the slide-in transition. The VIP and phone rows use the launch helpers
        // instead.
        findViewById(R.id.navIcon).setOnClickListener(v -> open(new Intent(this, IconSetActivity.class)));
        navVip.setOnClickListener(v -> launchVip(this));
        navPhone.setOnClickListener(v -> launchBindPhone(this));
        findViewById(R.id.navIntruder).setOnClickListener(v -> showIntruders());
        findViewById(R.id.navHelp).setOnClickListener(v -> open(new Intent(this, WebActivity.class)
                .putExtra("url", HELP_URL).putExtra("title", "使用帮助")));
        showAccount();
        addDisposable(EventBus.getDefault().toObservable(SpaceChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> showAccount()));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        showAccount();
    }

    private void open(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The stored account: VIP or trial until when, and the bound phone.
     */
    private void showAccount() {
        // Falls back to "{}", so a missing preference gives an empty User rather than null. A null
        // phone then shows the unbound label.
        User user = new Gson().fromJson(SharedPrefsHelper.getString(App.instance, "user_info", "{}"), User.class);
        // VIP takes priority over trial, and when neither applies the row shows the not-opened
        // label.
        navVip.setRight_text(isVipActive() ? "会员" : isVipTrial() ? "试用中" : "未开通");
        navPhone.setRight_text(user.getPhone() == null ? "未绑定" : user.getPhone());
    }

    /**
     * The pictures taken when a wrong password was typed, newest first; each can be deleted.
     */
    private void showIntruders() {
        CameraPicDao dao = DaoSessionManager.getInstance().getDaoSession().getCameraPicDao();
        // Reloaded from the database every time the dialog opens, ordered newest create time
        // first.
        pictures = dao.queryBuilder().orderDesc(CameraPicDao.Properties.Create_at).list();
        View content = getLayoutInflater().inflate(R.layout.dialog_intruder, null);
        View empty = content.findViewById(R.id.textViewData);
        // The empty-state text shows only when there are no rows, and it is checked again after
        // each delete.
        empty.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = content.findViewById(R.id.recyclerView);
        CameraAdapter adapter = new CameraAdapter(this, pictures);
        adapter.setListener(new CameraAdapter.CameraActionListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDeleteClick(int position) {
                // The order is: remove from the list, delete the row, delete the file, then tell
                // the adapter which position went, so the adapter's positions keep matching the
                // list.
                CameraPic picture = pictures.remove(position);
                dao.delete(picture);
                // The result of the file delete is ignored, so a missing file does not stop the
                // row from being removed.
                new File(picture.getPath()).delete();
                adapter.notifyItemRemoved(position);
                empty.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        intruderDialog = new Dialog(this, R.style.NoDimDialog);
        intruderDialog.setContentView(content);
        // The window attributes are read, changed and written back after setContentView, giving a
        // full-width dialog pinned to the bottom of the screen.
        WindowManager.LayoutParams lp = intruderDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        intruderDialog.getWindow().setAttributes(lp);
        intruderDialog.show();
    }
}
