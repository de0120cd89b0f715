/*
 * Passes payment parameters from GoodsPresenter.createPayOrder to the view on success, or the
 * error code and message on failure, and hides loading either way.
 */
package app.presenter;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.PayParam;

import app.album.ResultSubscriber;

public class PayObserver extends ResultSubscriber<PayParam> {

    public final GoodsPresenter presenter;

    public PayObserver(GoodsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(PayParam payParam) {
        presenter.hideLoading();
        presenter.view.onPayParam(payParam);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        presenter.view.onError(e.getCode(), e.getMsg());
    }
}
