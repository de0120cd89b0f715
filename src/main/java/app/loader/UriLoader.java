package app.loader;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader.LocalUriFetcherFactory;

import java.io.InputStream;

public class UriLoader implements ModelLoader<Uri, InputStream> {

  public final UriLoaderFactory factory;

  public UriLoader(UriLoaderFactory factory) {
    this.factory = factory;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    // The content check is a plain prefix, so any URI string beginning with "content" is accepted.
    return uri.toString().startsWith("file:///") || uri.toString().startsWith("content");
  }

  @Override @Nullable public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
      @NonNull Options options) {
    String path =uri.getPath()!=null ? uri.getPath() : uri.toString();

    return new LoadData<>(new AlbumKey(path), factory.build(uri));
  }

  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream>,
      LocalUriFetcherFactory<InputStream>{
    public final ContentResolver resolver;

    public UriLoaderFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    /**
     * Each call makes a new ContentStreamFetcher sharing this factory's resolver.
     */
    @Override public DataFetcher<InputStream> build(Uri uri) {
      return new ContentStreamFetcher(resolver, uri);
    }

    @NonNull
    @Override public ModelLoader<Uri, InputStream> build(
        MultiModelLoaderFactory multiFactory) {
      return new UriLoader(this);
    }

    @Override public void teardown() {

    }
  }
}
