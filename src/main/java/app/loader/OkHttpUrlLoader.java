package app.loader;

import e.F_2;

import fb.l_2;
import fb.u_2;
import fb.v_2;
import fb.y_2;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Loads images from a url using okhttp3.
 */
public class OkHttpUrlLoader implements u_2<l_2, InputStream> {

  /**
   * The default factory for {@link OkHttpUrlLoader}s.
   */
  public static class OkHttpUrlLoaderFactory implements v_2<l_2, InputStream> {
    public static volatile Call.Factory sharedClient;

    public final Call.Factory client;

    public OkHttpUrlLoaderFactory() {
      this(getOrCreateClient());
    }

    public static Call.Factory getOrCreateClient() {
      // Double-checked locking: the volatile field ensures a fully built client is seen, and all
      // default factories share one client.
      if (sharedClient == null) {
        synchronized (OkHttpUrlLoaderFactory.class) {
          if (sharedClient == null) {
            sharedClient = new OkHttpClient();
          }
        }
      }
      return sharedClient;
    }

    public OkHttpUrlLoaderFactory(@F_2 Call.Factory client) {
      this.client = client;
    }

    @Override
    public void a() {
      // Do nothing.
    }

    @F_2
    @Override
    public u_2<l_2, InputStream> a(
        y_2 multiFactory) {
      return new OkHttpUrlLoader(client);
    }
  }

  public final Call.Factory clientFactory;

  public OkHttpUrlLoader(@F_2 Call.Factory client) {
    this.clientFactory = client;
  }

  @Override
  public a_2<InputStream> a(@F_2 l_2 model, int width, int height,
      @F_2 Ya.g_2 options) {
    // The cache key is an AlbumKey built from model.a(); width, height and options are not used.
    return new a_2<>(new AlbumKey(model.a()), new OkHttpFetcher(clientFactory, model));
  }

  @Override
  public boolean a(@F_2 l_2 model) {
    // Only models whose URL starts with "http" are accepted, which also covers https.
    return model.c().startsWith("http");
  }
}
