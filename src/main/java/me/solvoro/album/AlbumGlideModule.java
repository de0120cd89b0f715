/*
 * Configures Glide through the annotation-driven app module. applyOptions sets a disk cache under
 * the app cache directory and locked default request options. registerComponents sends GlideUrl
 * loads through a dedicated OkHttp client and puts a content-resolver based Uri loader ahead of
 * Glide's defaults. Glide calls both methods while it builds its singleton.
 */
package me.solvoro.album;

import app.loader.OkHttpUrlLoader;
import app.loader.UriLoader;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.net.Uri;


import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

@GlideModule
public class AlbumGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        /* 指定磁盘缓存路径 */
        String file = context.getCacheDir().getPath() + "/GlideDisk";
        File dir = new File(file);
        // mkdir creates only the last directory, which is enough because getCacheDir already
        // exists; its false result when the directory is already there is ignored.
        dir.mkdir();
        // Set size/location of disk cache
        int diskCacheSizeBytes = 1024 * 1024 * 1000; // 1000 MB
        builder.setDiskCache(new DiskLruCacheFactory(file, diskCacheSizeBytes));
        // set defaultOption
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .lock();
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Connects time out after 30 s and reads after 60 s; Proxy.NO_PROXY makes image requests
        // bypass any system proxy.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        OkHttpUrlLoader.OkHttpUrlLoaderFactory factory = new OkHttpUrlLoader.OkHttpUrlLoaderFactory(okHttpClient);
        // replace drops Glide's existing GlideUrl-to-InputStream loaders, so URL loads go through
        // the client above.
        registry.replace(GlideUrl.class, InputStream.class, factory);
        // prepend places this loader before Glide's built-in Uri loaders, so it is tried first for
        // each Uri.
        registry.prepend(Uri.class, InputStream.class, new UriLoader.UriLoaderFactory(context.getContentResolver()));
    }
}
