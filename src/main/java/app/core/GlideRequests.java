package app.core;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import me.solvoro.album.GlideRequest;

/**
 * The request manager ImageLoader starts its chains on: Glide's generated GlideRequests for one
 * context, with the calls ImageLoader makes.
 */
public final class GlideRequests {

    private final me.solvoro.album.GlideRequests requests;

    GlideRequests(me.solvoro.album.GlideRequests requests) {
        this.requests = requests;
    }

    public GlideRequest<Drawable> load(String string) {
        return requests.load(string);
    }

    public GlideRequest<Drawable> load(Integer resourceId) {
        return requests.load(resourceId);
    }

    public GlideRequest<GifDrawable> asGif() {
        return requests.asGif();
    }
}
