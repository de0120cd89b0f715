package me.solvoro.album.mvp.activity;

import android.content.Intent;
import android.os.Bundle;

import app.presenter.FolderPresenter2;
import app.presenter.LoginCheckPresenter;
import app.view.FolderView;
import app.view.LoginCheckView;
import me.solvoro.album.R;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.base.CommonMvpActivity;

/**
 * The launcher. A valid session gets the lock screen on top; without one the user logs in.
 */
public class MainActivity extends CommonMvpActivity<LoginCheckPresenter> implements LoginCheckView, FolderView {

    public FolderPresenter2 folderPresenter;

    @Override
    public int openVip() {
        return R.layout.activity_main;
    }

    @Override
    public LoginCheckPresenter openBindPhone() {
        return new LoginCheckPresenter();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 0, true);
        folderPresenter = new FolderPresenter2();
        folderPresenter.attachView(this);
        presenter.checkLogin();
    }

    @Override
    public void onCheckResult(boolean loggedIn) {
        if (loggedIn) {
            openCalendar();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Back on this screen (from VIP, phone binding, ...): the stored user is refreshed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        folderPresenter.loadFolders(false);
    }

    @Override
    public void onUserLoaded(User user) {
        // LoginObserver has stored the user
    }

    @Override
    public void onFolderSaved(Folder folder) {
        // no album is created from this screen
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        folderPresenter.detachView();
    }
}
