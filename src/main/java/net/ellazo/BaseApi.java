/*
 * Base for the API classes. getService fetches the shared ApiService from the ApiClient singleton
 * on every call. The two user fetches differ only in the transformer applied: userTransformer
 * versus resultTransformer.
 */
package net.ellazo;

import io.reactivex.Flowable;

import me.solvoro.album.bean.User;

import app.album.ApiClient;
import app.album.ApiService;
import app.album.RxTransformers;

public class BaseApi {

    public Flowable<User> fetchUser() {
        return getService().getCurrentUser().compose(RxTransformers.userTransformer());
    }

    public ApiService getService() {
        return ApiClient.getInstance().getService();
    }

    public Flowable<User> fetchUserRaw() {
        return getService().getCurrentUser().compose(RxTransformers.resultTransformer());
    }
}
