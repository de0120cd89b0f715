/*
 * Opens local URIs through a ContentResolver for Glide. When the URI string contains the current
 * user's private files directory, the stream is wrapped in AesCrypto decryption.
 */
package app.loader;

import album.camera.AesCrypto;
import album.camera.SharedPrefsHelper;

import com.bumptech.glide.load.data.LocalUriFetcher;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import me.solvoro.album.App;

public class ContentStreamFetcher extends LocalUriFetcher<InputStream> {

  public ContentStreamFetcher(ContentResolver resolver, Uri uri) {
    super(resolver, uri);
  }

  @Override public InputStream loadResource(Uri data, ContentResolver contentResolver)
      throws FileNotFoundException {
    InputStream raw = contentResolver.openInputStream(data);
    // openInputStream may return null; that case becomes a FileNotFoundException, so Glide reports
    // a failed load.
    if (raw == null) {
      throw new FileNotFoundException("InputStream is null for " + data);
    }

    // 若是私有路径则解密
    String uid = SharedPrefsHelper.getString(App.instance, "uid", "");
    String privatePath = App.instance.getFilesDir() + "/" + uid;

    if (data.toString().contains(privatePath)) {
      return AesCrypto.decryptStream(raw, AesCrypto.getKey());
    }
    return raw;
  }

  @Override public void close(InputStream data) throws IOException {
    data.close();
  }

  @NonNull
  @Override public Class<InputStream> getDataClass() {
    return InputStream.class;
  }


}
