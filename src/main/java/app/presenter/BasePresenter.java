/*
 * Shared base for presenters that pair a BaseApi model with a BaseView and track their Rx
 * subscriptions in one CompositeDisposable. The model is created once in the constructor.
 * attachView sets the view, and detachView clears it and disposes every tracked subscription.
 */
package app.presenter;

import net.ellazo.BaseApi;

import app.view.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<M extends BaseApi, V extends BaseView> {

    public V view;

    public M model;

    public CompositeDisposable disposables;

    public BasePresenter() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (model == null) {
            // createModel runs inside this constructor, before any subclass field initializers, so
            // implementations must not depend on subclass fields.
            model = createModel();
        }
    }

    public abstract M createModel();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        if (disposables != null) {
            // Clearing disposes pending requests, so their observers never reach the view that is
            // about to become null. addDisposable must not be called after this point, because the
            // composite is then null.
            disposables.clear();
            disposables = null;
        }
        this.view = null;
    }


    public V getView() {
        return view;
    }

    public void showLoading() {
        // showLoading and hideLoading do nothing when no view is attached.
        if (view != null) {
            view.showLoading();
        }
    }

    public void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    public void addDisposable(Disposable subscription) {
        disposables.add(subscription);
    }
}
