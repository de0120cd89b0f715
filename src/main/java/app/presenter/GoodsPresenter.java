/*
 * Coordinates the goods list, payment parameters and user refresh for a GoodsView through PayApi.
 * Each request is tracked by addDisposable and finished by its own observer.
 */
package app.presenter;

import net.ellazo.PayApi;

import app.view.GoodsView;

public class GoodsPresenter extends BasePresenter<PayApi, GoodsView> {

    @Override
    public PayApi createModel() {
        return new PayApi();
    }

    public void loadGoods() {
        showLoading();
        addDisposable(model.getGoodsList()
                .subscribeWith(new GoodsObserver(this))
        );
    }

    public void createPayOrder() {
        showLoading();
        addDisposable(model.getPayParam(view.getPayParams())
                .subscribeWith(new PayObserver(this))
        );
    }

    public void refreshUser(boolean showProgress) {
        // Loading is shown only when asked for, so a silent refresh leaves the indicator alone
        // even though RefreshUserObserver still calls hideLoading.
        if (showProgress) {
            showLoading();
        }
        addDisposable(model.fetchUser().subscribeWith(new RefreshUserObserver(this)));
    }
}
