/*
 * Base class for fragments that own a presenter. onCreateView inflates getLayoutId(), binds views
 * with ButterKnife, creates and attaches the presenter and then calls initViews. Teardown is split
 * in two. onDestroyView unbinds the views and closes the loading dialog, and onDestroy ends the
 * subscriptions and detaches the presenter.
 */
package base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.album.dialog.LoadingDialog;
import app.presenter.BasePresenter;
import app.view.BaseView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.solvoro.album.App;
import toast.ToastUtil;

/**
 * The fragments' base, like CommonMvpActivity: the layout hook, ButterKnife, the presenter, the
 * loading dialog and the subscriptions. onVisible runs when the host shows the fragment.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    public P presenter;
    public Unbinder unbinder;
    public Dialog loadingDialog;
    /**
     * Subscriptions added here are cleared in onDestroy, not in onDestroyView.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initViews();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // createPresenter may return null for a fragment without a presenter, and every use below
        // checks for that.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // initViews runs last, so the bound views and the attached presenter are ready for it.
        initViews();
        return view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void onVisible() {
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            // The dialog is created once, on first use, with the host activity, and reused after
            // that.
            loadingDialog = new LoadingDialog(getActivity());
        }
        // Repeated showLoading calls while the dialog is showing do nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtil.show(App.instance, msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every subscription but leaves the container usable.
        disposables.clear();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
