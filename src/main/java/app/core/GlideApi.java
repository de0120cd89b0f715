package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;

import me.solvoro.album.GlideApp;
import me.solvoro.album.GlideRequests;

/**
 * The app's entry to Glide under the names ImageLoader calls: Glide's generated GlideApp (from
 * AlbumGlideModule), so that the module's loaders and default options apply.
 */
public final class GlideApi {

    public static GlideRequests getRequestManager(Context context) {
        return GlideApp.with(context);
    }

    public static Glide getGlide(Context context) {
        return GlideApp.get(context);
    }
}
