/*
 * Plugs OkHttp into Glide for GlideUrl models whose string starts with "http". The factory holds
 * one Call.Factory; the no-arg constructor uses one lazily created OkHttpClient shared by all such
 * factories. Each loader it builds creates a new OkHttpFetcher per load, keyed by an AlbumKey.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Loads images from a url using okhttp3.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

  /**
   * The default factory for {@link OkHttpUrlLoader}s.
   */
  public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    public static volatile Call.Factory sharedClient;

    public final Call.Factory client;

    public OkHttpUrlLoaderFactory() {
      this(getOrCreateClient());
    }

    public static Call.Factory getOrCreateClient() {
      // In this double-checked locking, the volatile field plus the second check inside the lock
      // ensure only one client is created even when threads race.
      if (sharedClient == null) {
        synchronized (OkHttpUrlLoaderFactory.class) {
          if (sharedClient == null) {
            sharedClient = new OkHttpClient();
          }
        }
      }
      return sharedClient;
    }

    public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
      this.client = client;
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(
        MultiModelLoaderFactory multiFactory) {
      return new OkHttpUrlLoader(client);
    }
  }

  public final Call.Factory clientFactory;

  public OkHttpUrlLoader(@NonNull Call.Factory client) {
    this.clientFactory = client;
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
      @NonNull Options options) {
    // The cache key is an AlbumKey built from model.getCacheKey(); width, height and options are not used.
    return new LoadData<>(new AlbumKey(model.getCacheKey()), new OkHttpFetcher(clientFactory, model));
  }

  @Override
  public boolean handles(@NonNull GlideUrl model) {
    // Matches both http and https, since both begin with "http".
    return model.toStringUrl().startsWith("http");
  }
}
