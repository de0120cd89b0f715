/*
 * Delivers the goods list from GoodsPresenter.loadGoods to the view.
 */
package app.presenter;

import java.util.List;

import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Goods;

import app.album.ResultSubscriber;

public class GoodsObserver extends ResultSubscriber<List<Goods>> {

    public final GoodsPresenter presenter;

    public GoodsObserver(GoodsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Goods> goods) {
        presenter.hideLoading();
        presenter.view.showGoods(goods);
    }

    @Override
    public void onFailure(ApiException e) {
        presenter.hideLoading();
        // Failure passes null to showGoods instead of calling an error callback, so the view must
        // treat null as the failed case.
        presenter.view.showGoods(null);
    }
}
