/*
 * Goods screen contract: the presenter reads pay parameters from the view, then reports the goods
 * list, the returned pay data and a refreshed user.
 */
package app.view;

import java.util.List;
import java.util.Map;

import me.solvoro.album.bean.Goods;
import me.solvoro.album.bean.PayParam;
import me.solvoro.album.bean.User;

public interface GoodsView extends BaseView {

    Map<String, Object> getPayParams();

    void showGoods(List<Goods> goods);

    void onPayParam(PayParam payParam);

    void onRefreshUserSuccess(User user);
}
