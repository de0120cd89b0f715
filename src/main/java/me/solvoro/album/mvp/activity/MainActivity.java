/*
 * Asks LoginCheckPresenter to check the session, and builds the UI only in onCheckResult, so all
 * view wiring waits for that answer. Both tab fragments are added once and then swapped by hide
 * and show. The shown field tracks the visible one, so that onResume and tab switches can call
 * onVisible on it. A second presenter, MainFolderPresenter, is attached by hand in initViews,
 * reloads the user on restart and is detached in onDestroy.
 */
package me.solvoro.album.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseFragment;

import app.presenter.MainFolderPresenter;
import app.presenter.LoginCheckPresenter;
import app.view.FolderView;
import app.view.LoginCheckView;
import me.solvoro.album.R;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.base.CommonMvpActivity;
import me.solvoro.album.mvp.fragment.AllFragment;
import me.solvoro.album.mvp.fragment.FolderFragment;

/**
 * The launcher. A valid session gets the lock screen on top of the two tabs, all photos and the
 * albums, with imports, the transfer list and the settings above them; without one the user logs
 * in. Extra "clear": the space changed, so both tabs reload.
 */
public class MainActivity extends CommonMvpActivity<LoginCheckPresenter> implements LoginCheckView, FolderView {

    /**
     * Attached manually rather than through createPresenter, so this class has to detach it itself
     * in onDestroy.
     */
    public MainFolderPresenter folderPresenter;
    public AllFragment allFragment;
    public FolderFragment folderFragment;
    /**
     * Null until a successful login check has built the tabs.
     */
    public BaseFragment shown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public LoginCheckPresenter createPresenter() {
        return new LoginCheckPresenter();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 0, true);
        folderPresenter = new MainFolderPresenter();
        folderPresenter.attachView(this);
        presenter.checkLogin();
    }

    @Override
    public void onCheckResult(boolean loggedIn) {
        if (loggedIn) {
            allFragment = new AllFragment();
            folderFragment = new FolderFragment();
            // commitNow attaches both fragments before shown is set and the tab clicks are wired,
            // so a tap cannot reach a fragment that has not been added yet.
            getSupportFragmentManager().beginTransaction().add(R.id.container, allFragment)
                    .add(R.id.container, folderFragment).hide(folderFragment).commitNow();
            shown = allFragment;
            findViewById(R.id.textViewAll).setSelected(true);
            findViewById(R.id.textViewAll).setOnClickListener(v -> showTab(v, allFragment));
            findViewById(R.id.textViewFolder).setOnClickListener(v -> showTab(v, folderFragment));
            findViewById(R.id.textViewUpload).setOnClickListener(v -> startActivity(new Intent(this, LocalPhotoActivity.class)
                    .putExtra(LocalPhotoActivity.EXTRA_TYPE, LocalPhotoActivity.MODE_UPLOAD)));
            findViewById(R.id.textViewEncrypt).setOnClickListener(v -> startActivity(new Intent(this, LocalPhotoActivity.class)
                    .putExtra(LocalPhotoActivity.EXTRA_TYPE, LocalPhotoActivity.MODE_ENCRYPT)));
            findViewById(R.id.textViewTransmit).setOnClickListener(v -> startActivity(new Intent(this, TransmitActivity.class)));
            findViewById(R.id.textViewSetting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
            openCalendar();
        } else {
            // No valid session: open login and finish, so that Back does not return to an empty
            // main screen.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public void showTab(View tab, BaseFragment fragment) {
        // Hides the current fragment and then shows the chosen one. Tapping the tab that is
        // already visible just hides and shows the same fragment.
        getSupportFragmentManager().beginTransaction().hide(shown).show(fragment).commitNow();
        // Selection follows the id of the tapped view, so exactly one of the two tab labels ends
        // up selected.
        findViewById(R.id.textViewAll).setSelected(tab.getId() == R.id.textViewAll);
        findViewById(R.id.textViewFolder).setSelected(tab.getId() == R.id.textViewFolder);
        shown = fragment;
        fragment.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // shown is still null while the login check is pending or after it failed, and then there
        // is nothing to notify.
        if (shown != null) {
            shown.onVisible();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest launch instead of the first
        // one.
        setIntent(intent);
        // A null allFragment means the tabs were never built, so nothing is reloaded.
        if (intent.getBooleanExtra("clear", false) && allFragment != null) {
            allFragment.presenter.loadAllPhotos();
            // The album tab is marked as refreshing before its list reload starts.
            FolderFragment.setRefreshing(folderFragment, true);
            folderFragment.presenter.loadFolderList(false, "0");
        }
    }

    /**
     * Back on this screen (from VIP, phone binding, ...): the stored user is refreshed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        folderPresenter.loadUser(false);
    }

    @Override
    public void onUserLoaded(User user) {
        // UserLoadObserver has stored the user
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
