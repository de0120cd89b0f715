package app.album;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.solvoro.album.App;
import me.solvoro.album.api.ApiException;
import me.solvoro.album.bean.Result;
import me.solvoro.album.bean.User;

import album.camera.SharedPrefsHelper;

/**
 * Unwraps the server's envelope: code 0 emits data (nothing when data is null), any other code
 * fails with ApiException. Requests run on the io scheduler.
 */
public class RxTransformers {

    private static <T> Flowable<T> unwrap(Result<T> result) {
        if (result == null) {
            return Flowable.error(new ApiException(ApiException.UNKNOWN, "未知错误"));
        }
        if (result.code != 0) {
            return Flowable.error(new ApiException(result.code, result.msg));
        }
        return result.data == null ? Flowable.<T>empty() : Flowable.just(result.data);
    }

    /**
     * Results delivered on the main thread, for presenters that touch their views.
     */
    public static <T> FlowableTransformer<Result<T>, T> resultTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .flatMap(RxTransformers::unwrap)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like resultTransformer, and the stored used_size follows the server's usage.
     */
    public static FlowableTransformer<Result<User>, User> userTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .flatMap(RxTransformers::unwrap)
                .doOnNext(user -> SharedPrefsHelper.putValue(App.instance, "used_size", user.getUsage()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Results delivered on the io thread, for callers that only touch the database and the bus.
     */
    public static <T> FlowableTransformer<Result<T>, T> backgroundTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).flatMap(RxTransformers::unwrap);
    }
}
