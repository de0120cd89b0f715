package app.album;

import com.google.gson.JsonParseException;

import java.io.IOException;

import album.camera.Logger;
import io.reactivex.subscribers.DisposableSubscriber;
import me.solvoro.album.api.ApiException;
import retrofit2.HttpException;

/**
 * Subscriber of one server call: onSuccess with the data (null when the server sent none), or
 * onFailure with the error as an ApiException.
 */
public abstract class ResultSubscriber<T> extends DisposableSubscriber<T> {

    private boolean received;

    public abstract void onSuccess(T t);

    public abstract void onFailure(ApiException e);

    @Override
    public void onNext(T t) {
        received = true;
        deliver(t);
    }

    @Override
    public void onComplete() {
        if (!received) {
            deliver(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException error = toApiException(e);
        try {
            onFailure(error);
        } catch (RuntimeException ex) {
            Logger.logTagged("api", "onFailure threw " + ex);
        }
    }

    private void deliver(T t) {
        try {
            onSuccess(t);
        } catch (RuntimeException ex) {
            Logger.logTagged("api", "onSuccess threw " + ex);
        }
    }

    public static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(((HttpException) e).code(), "服务器错误", e);
        }
        if (e instanceof IOException) {
            return new ApiException(ApiException.NETWORK, "网络连接失败", e);
        }
        if (e instanceof JsonParseException || e instanceof ClassCastException) {
            return new ApiException(ApiException.PARSE, "数据解析错误", e);
        }
        return new ApiException(ApiException.UNKNOWN, "未知错误", e);
    }
}
