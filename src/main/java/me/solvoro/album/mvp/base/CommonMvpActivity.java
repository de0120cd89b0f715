/*
 * Base for presenter-backed activities. onCreate sets the subclass layout, binds views, gets a
 * presenter from createPresenter and attaches this activity to it before initViews, so initViews
 * can already use the presenter.
 */
package me.solvoro.album.mvp.base;

import app.presenter.BasePresenter;

import toast.ToastUtil;

import app.view.BaseView;

import app.album.dialog.LoadingDialog;

import android.app.Dialog;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.annotations.Nullable;

import me.solvoro.album.App;

public abstract class CommonMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    public Unbinder unbinder;
    public P presenter;
    public Dialog loadingDialog;

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // A single LoadingDialog is created lazily and reused, and the isShowing check keeps
        // repeated showLoading calls from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onError(int code, String error) {
        // Errors appear as a toast on the application context, and the code is ignored.
        ToastUtil.show(App.instance, error);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter createPresenter returns may be null.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initViews(savedInstanceState);
    }

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This teardown runs after the base class has disposed its subscriptions: the presenter is
        // detached, the dialog is dismissed and dropped, and then the views are unbound.
        if (presenter != null) {
            presenter.detachView();
        }
        hideLoading();
        loadingDialog = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
    }


}
