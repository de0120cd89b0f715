/*
 * Payment requests: payment parameters for a given request map, and the goods list. Each is
 * composed with resultTransformer and returned unsubscribed to the caller.
 */
package net.ellazo;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import me.solvoro.album.bean.Goods;
import me.solvoro.album.bean.PayParam;

import app.album.RxTransformers;

public class PayApi extends BaseApi {

    public Flowable<PayParam> getPayParam(Map<String, Object> params) {
        return getService().getPayParam(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<List<Goods>> getGoodsList() {
        return getService().getGoodsList().compose(RxTransformers.resultTransformer());
    }
}
