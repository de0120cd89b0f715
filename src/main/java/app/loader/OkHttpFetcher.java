package app.loader;

import album.camera.AesCrypto;
import album.camera.IoUtils;
import album.camera.Logger;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import e.F_2;

import fb.l_2;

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
public class OkHttpFetcher implements Za.d_2<InputStream>, Callback {
  public static final String TAG = "OkHttpFetcher";
  public final Call.Factory client;
  public final l_2 glideUrl;
  public InputStream stream;
  public ResponseBody responseBody;
  public a_2<? super InputStream> callback;
  /**
   * Volatile because cancel can run on a different thread from the one that assigns call.
   */
  public volatile Call call;

  public OkHttpFetcher(Call.Factory client, l_2 url) {
    this.client = client;
    this.glideUrl = url;
  }

  @Override
  public void a(@F_2 Priority priority, @F_2 a_2<? super InputStream> callback) {
    Request.Builder requestBuilder = new Request.Builder().url(glideUrl.c());
    for (Map.Entry<String, String> headerEntry : glideUrl.b().entrySet()) {
      String key = headerEntry.getKey();
      requestBuilder.addHeader(key, headerEntry.getValue());
    }
    // header replaces any User-Agent added from the URL headers above, so this value is always the
    // one sent.
    requestBuilder.header("User-Agent","/album/1.0.8");
    Request request = requestBuilder.build();
    // The callback is set before enqueue, since a response can arrive on another thread right
    // away.
    this.callback = callback;

    call = client.newCall(request);
    call.enqueue(this);
  }

  @Override
  public void b() {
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
    // A local copy keeps the null check and the cancel on the same reference.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  @F_2
  @Override
  public Class<InputStream> a() {
    return InputStream.class;
  }

  @F_2
  @Override
  public DataSource c() {
    return DataSource.REMOTE;
  }

  // Callback.
  @Override
  public void onFailure(@F_2 Call call, @F_2 IOException e) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "OkHttp failed to obtain result", e);
    }

    callback.a(e);
  }

  @Override
  public void onResponse(@F_2 Call call, @F_2 Response response) {
    responseBody = response.body();
    if (response.isSuccessful()) {
      // Every successful body is decrypted with the AesCrypto key; the stream is kept so b() can
      // close it.
      stream = AesCrypto.decryptStream(responseBody.byteStream(),AesCrypto.getKey());
      callback.a(stream);
    } else {
      Logger.log(response.message() + "  fail");
      callback.a(new HttpException(response.message(), response.code()));
      // An unsuccessful response is closed here after the error is reported.
      IoUtils.close(response);
    }
  }
}
