/*
 * First-run settings screen where four icons toggle options, and each choice is written to
 * SharedPrefsHelper as soon as it changes. Two options, the calculator lock and the pseudo mode,
 * are only turned on after CalActivity returns RESULT_OK. For those, onClick launches CalActivity
 * with a request code and onActivityResult completes the change. Camera taps go through
 * toggleCameraPermission, which checks or requests runtime permissions before storing camera_take.
 * Tapping saveText is the only way forward: it opens MainActivity and closes this screen, and each
 * icon's selected state is the visible on/off value.
 */
package me.solvoro.album.mvp.activity;

import app.album.listeners.FirstSetCloudListener;

import album.camera.SharedPrefsHelper;

import com.tbruyelle.rxpermissions2.RxPermissions;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import androidx.annotation.Nullable;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.mvp.base.CommonActivity;

import app.album.dialog.ConfirmDialog;

/**
 * @Objects 首次设置页面
 */
public class FirstSetActivity extends CommonActivity {

    @BindView(R.id.imageViewCal)
    public ImageView imageViewCal;
    @BindView(R.id.imageViewCamera)
    public ImageView imageViewCamera;
    @BindView(R.id.imageViewCloud)
    public ImageView imageViewCloud;
    @BindView(R.id.imageViewPseudo)
    public ImageView imageViewPseudo;
    /**
     * Becomes true once the pseudo setup in CalActivity returns RESULT_OK; after that, taps on the
     * pseudo icon toggle it directly instead of launching CalActivity again.
     */
    public boolean partOpened = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_first_set;
    }

    @Override
    public boolean allowsStatusBarPadding() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(0, 0, true);
        getWindow().setBackgroundDrawableResource(R.drawable.bg2);
        // Cloud upload starts shown as on, but upload_cloud is not written here, only when the
        // user taps the icon.
        imageViewCloud.setSelected(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing, so the icon stays unselected and the preference
        // keeps the value written on the tap.
        if (RESULT_OK == resultCode) {
            // Request 2 comes from the imageViewCal case; success stores mode_pwd 3 and shows the
            // option as on.
            if (requestCode == 2) {
                SharedPrefsHelper.putValue(this, "mode_pwd", 3);
                imageViewCal.setSelected(true);
            } else if (requestCode == 3) {
                partOpened = true;
                imageViewPseudo.setSelected(true);
                if (imageViewPseudo.isSelected()) {
                    SharedPrefsHelper.putValue(this, "part_open", true);
                } else {
                    SharedPrefsHelper.putValue(this, "part_open", false);
                }
            }
        }
    }

    @OnClick({R.id.imageViewCal, R.id.imageViewCloud, R.id.imageViewCamera, R.id.saveText, R.id.imageViewPseudo})
    public void onClick(View view) {
        // Only the saveText case assigns this, so every other tap stays on this screen.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.imageViewCal:
                // Turning off needs no confirmation and sets mode_pwd to 2; turning on waits until
                // CalActivity reports success through onActivityResult.
                if (imageViewCal.isSelected()) {
                    imageViewCal.setSelected(false);
                    SharedPrefsHelper.putValue(this, "mode_pwd", 2);
                } else {
                    SharedPrefsHelper.putValue(App.instance, "cal_first", true);
                    Intent calIntent = new Intent(this, CalActivity.class);
                    calIntent.putExtra("mode", 3);
                    startActivityForResult(calIntent, 2);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                }
                break;
            case R.id.imageViewCloud:
                // Switching cloud off goes through a confirm dialog whose listener receives the
                // confirmation; switching on takes effect at once.
                if (imageViewCloud.isSelected()) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setMessage("关闭云上传文件会存在本地，不会上传到云,卸载App,清空缓存会丢失数据，确定关闭吗");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("确定");
                    dialog.setOnConfirmListener(new FirstSetCloudListener(this));
                    dialog.show();
                } else {
                    SharedPrefsHelper.putValue(this, "upload_cloud", true);
                    imageViewCloud.setSelected(true);
                }
                break;
            case R.id.imageViewCamera:
                toggleCameraPermission();
                break;
            case R.id.imageViewPseudo:
                // Three branches: a selected icon turns off, an unselected icon whose setup is
                // already done turns on, and otherwise CalActivity is launched while the icon
                // stays off.
                if (imageViewPseudo.isSelected()) {
                    imageViewPseudo.setSelected(false);
                } else if (partOpened) {
                    imageViewPseudo.setSelected(true);
                } else {
                    Intent decoyIntent = new Intent(this, CalActivity.class);
                    decoyIntent.putExtra("mode", 5);
                    startActivityForResult(decoyIntent, 3);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                }
                // Runs after every branch; when CalActivity was just launched the icon is still
                // off, so false is stored here until onActivityResult writes true.
                if (imageViewPseudo.isSelected()) {
                    SharedPrefsHelper.putValue(this, "part_open", true);
                } else {
                    SharedPrefsHelper.putValue(this, "part_open", false);
                }
                break;
            case R.id.saveText:
                intent = new Intent(this, MainActivity.class);
                break;
            default:
                break;
        }
        // finish removes this screen, so Back from MainActivity does not return here.
        if (intent != null) {
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * When both permissions are granted, the icon flips. Otherwise the subscription result decides
     * the icon. "camera_take" is written to match either way.
     */
    private void toggleCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            imageViewCamera.setSelected(!imageViewCamera.isSelected());
            SharedPrefsHelper.putValue(this, "camera_take", imageViewCamera.isSelected());
        } else {
            // Requesting two permissions together makes RxPermissions emit one boolean that is
            // true only when both are granted; the error callback is treated like a denial.
            addDisposable(rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    imageViewCamera.setSelected(true);
                } else {
                    imageViewCamera.setSelected(false);
                }
                if (imageViewCamera.isSelected()) {
                    SharedPrefsHelper.putValue(this, "camera_take", true);
                } else {
                    SharedPrefsHelper.putValue(this, "camera_take", false);
                }
            }, throwable -> {
                imageViewCamera.setSelected(false);
                SharedPrefsHelper.putValue(this, "camera_take", false);
            }));
        }
    }

}
