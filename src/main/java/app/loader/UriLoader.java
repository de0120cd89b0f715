package app.loader;

import android.content.ContentResolver;
import android.net.Uri;

import e.F_2;
import e.G_2;

import fb.D_2;
import fb.u_2;
import fb.v_2;
import fb.y_2;

import java.io.InputStream;

public class UriLoader implements u_2<Uri, InputStream> {

  public final UriLoaderFactory factory;

  public UriLoader(UriLoaderFactory factory) {
    this.factory = factory;
  }

  @Override
  public boolean a(@F_2 Uri uri) {
    return uri.toString().startsWith("file:///") || uri.toString().startsWith("content");
  }

  @Override @G_2 public a_2<InputStream> a(@F_2 Uri uri, int j, int i,
      @F_2 Ya.g_2 uiOptions) {
    // The key uses the URI path when present, otherwise the full URI string; size and options are
    // not used.
    String path =uri.getPath()!=null ? uri.getPath() : uri.toString();

    return new a_2<>(new AlbumKey(path), factory.a(uri));
  }

  public static class UriLoaderFactory implements v_2<Uri, InputStream>,
      D_2.c_2<InputStream>{
    public final ContentResolver resolver;

    public UriLoaderFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override public Za.d_2<InputStream> a(Uri uri) {
      return new ContentStreamFetcher(resolver, uri);
    }

    @F_2
    @Override public u_2<Uri, InputStream> a(
        y_2 multiFactory) {
      // Each call builds a new loader that shares this factory and its resolver.
      return new UriLoader(this);
    }

    @Override public void a() {

    }
  }
}
