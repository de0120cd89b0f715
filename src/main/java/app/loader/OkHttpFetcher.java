/*
 * Downloads a Glide URL with OkHttp and hands Glide a decrypted body stream. loadData builds and
 * enqueues the request. OkHttp then calls onFailure or onResponse, and each of these reports to
 * the stored Glide callback. cleanup closes the stream and body and drops the callback, and cancel
 * aborts the call once loadData has created it.
 */
package app.loader;

import album.camera.AesCrypto;
import album.camera.IoUtils;
import album.camera.Logger;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an {@link InputStream} using the okhttp library.
 */
public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
  public static final String TAG = "OkHttpFetcher";
  public final Call.Factory client;
  public final GlideUrl glideUrl;
  public InputStream stream;
  public ResponseBody responseBody;
  public DataCallback<? super InputStream> callback;
  /**
   * It is volatile because cancel can run on a different thread from loadData, which assigns it.
   */
  public volatile Call call;

  public OkHttpFetcher(Call.Factory client, GlideUrl url) {
    this.client = client;
    this.glideUrl = url;
  }

  @Override
  public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
    Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
    for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
      String key = headerEntry.getKey();
      // addHeader keeps duplicate names, so every header value from the GlideUrl is sent.
      requestBuilder.addHeader(key, headerEntry.getValue());
    }
    // header replaces any User-Agent added from the GlideUrl headers with this fixed value.
    requestBuilder.header("User-Agent","/album/1.0.8");
    Request request = requestBuilder.build();
    // The callback is stored before enqueue because a response may arrive on OkHttp's thread as
    // soon as the call is queued.
    this.callback = callback;

    call = client.newCall(request);
    call.enqueue(this);
  }

  @Override
  public void cleanup() {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      // Ignored
    }
    if (responseBody != null) {
      responseBody.close();
    }
    callback = null;
  }

  @Override
  public void cancel() {
    // Reading the field once into a local means the same call is null-checked and cancelled.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  @NonNull
  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @NonNull
  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }

  // Callback.
  @Override
  public void onFailure(@NonNull Call call, @NonNull IOException e) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "OkHttp failed to obtain result", e);
    }

    callback.onLoadFailed(e);
  }

  @Override
  public void onResponse(@NonNull Call call, @NonNull Response response) {
    responseBody = response.body();
    if (response.isSuccessful()) {
      // Every successful body is decrypted with the AesCrypto key; the stream is kept so cleanup() can
      // close it.
      stream = AesCrypto.decryptStream(responseBody.byteStream(),AesCrypto.getKey());
      callback.onDataReady(stream);
    } else {
      // A non-2xx response reports an HttpException with the status message and code, and the
      // response goes to IoUtils.close; stream stays null.
      Logger.log(response.message() + "  fail");
      callback.onLoadFailed(new HttpException(response.message(), response.code()));
      IoUtils.close(response);
    }
  }
}
