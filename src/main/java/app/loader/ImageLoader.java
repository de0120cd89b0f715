/*
 * Wraps common Glide request setups so a path or drawable resource can be loaded into an ImageView
 * with one call. Each method builds a fresh request from the view's context, picks the
 * placeholder, error image, crop, corner rounding, caching and transition, and calls into(), which
 * starts the load. Every method taking a String path first returns quietly on an empty path or a
 * null view. Instances hold no state, so the shared instance and any separately constructed one
 * behave the same.
 */
package app.loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import me.solvoro.album.GlideApp;
import me.solvoro.album.GlideRequests;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import me.solvoro.album.App;
import me.solvoro.album.R;

/**
 * 加载图片算法管理类
 */
public class ImageLoader {

  /**
   * INSTANCE is created when this holder class is first initialised, on the first getInstance
   * call, and JVM class initialisation runs that only once.
   */
  private static class SingletonHolder {

    public static final ImageLoader INSTANCE = new ImageLoader();

    public SingletonHolder() {
    }

    public static ImageLoader getInstance() {
      return INSTANCE;
    }
  }

  public static ImageLoader getInstance() {
    return SingletonHolder.getInstance();
  }

  public ImageLoader() {

  }

  /**
   * Binds to the application context, so requests made through it are not tied to an activity or
   * fragment lifecycle.
   */
  public GlideRequests getRequestManager(){
    return GlideApp.with(App.instance);
  }

  /**
   * No size or crop is applied; the placeholder shows while loading and the fallback replaces it
   * if the load fails.
   */
  public void loadWithSize(ImageView imageView, String path,
      int placeholder, int fallback) {
    if (TextUtils.isEmpty(path) || imageView == null) {
      return;
    }
    GlideApp.with(imageView.getContext())
        .load(path)
        .placeholder(placeholder)
        .error(fallback)
        .into(imageView);
  }

  public void loadSizedWithPlaceholder(ImageView imageView, String path, int width, int height,
                          int placeholder, int fallback) {
    if (TextUtils.isEmpty(path) || imageView == null) {
      return;
    }
    // centerCrop fills the requested box, and override fixes the decoded size at width by height
    // pixels instead of the view's measured size.
    GlideApp.with(imageView.getContext())
            .load(path)
            .placeholder(placeholder)
            .error(fallback)
            .centerCrop()
            .override(width, height)
            .into(imageView);
  }

  public void loadSized(ImageView imageView, String path, int width, int height) {
    if (TextUtils.isEmpty(path) || imageView == null) {
      return;
    }
    // Uses the same crop and size as loadSizedWithPlaceholder, but with no placeholder or error
    // drawable.
    GlideApp.with(imageView.getContext())
            .load(path)
            .centerCrop()
            .override(width, height)
            .into(imageView);
  }

  public void loadWithTransform(ImageView imageView, String path, int radius) {
    if (!TextUtils.isEmpty(path) && imageView != null) {
      // Transforms run in the listed order: CenterCrop first, then RoundedCorners with the radius.
      GlideApp.with(imageView.getContext())
              .load(path)
              .transform(new CenterCrop(), new RoundedCorners(radius))
              .error(R.drawable.img_placeholder)
              .placeholder(R.drawable.img_placeholder)
              .into(imageView);
    }
  }

  /**
   * Same as loadWithTransform, plus DiskCacheStrategy.NONE and skipMemoryCache(false) set before the transforms.
   */
  public void loadTransformed(ImageView imageView, String path, int radius) {
    if (!TextUtils.isEmpty(path) && imageView != null) {
      // DiskCacheStrategy.NONE means the result is neither read from nor written to disk, so each
      // load decodes from the source; skipMemoryCache(false) keeps the memory cache in use.
      GlideApp.with(imageView.getContext())
              .load(path)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .skipMemoryCache(false)
              .transform(new CenterCrop(), new RoundedCorners(radius))
              .error(R.drawable.img_placeholder)
              .placeholder(R.drawable.img_placeholder)
              .into(imageView);
    }
  }

  /**
   * Same as loadTransformed but without the skipMemoryCache(false) call.
   */
  public void loadCropped(ImageView imageView, String path, int radius) {
    if (!TextUtils.isEmpty(path) && imageView != null) {
      GlideApp.with(imageView.getContext())
              .load(path)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .transform(new CenterCrop(), new RoundedCorners(radius))
              .error(R.drawable.img_placeholder)
              .placeholder(R.drawable.img_placeholder)
              .into(imageView);
    }
  }

  public void loadFadeIn(ImageView imageView, String path) {
    if (!TextUtils.isEmpty(path) && imageView != null) {
      // circleCrop clips the image to a circle, and the cross-fade lasts 500 ms.
      GlideApp.with(imageView.getContext())
              .load(path)
              .skipMemoryCache(false)
              .circleCrop()
              .transition(DrawableTransitionOptions.withCrossFade(500))
              .into(imageView);
    }
  }

  /**
   * Differs from loadFadeIn only in calling fitCenter() instead of circleCrop().
   */
  public void loadNoCacheFade(ImageView imageView, String path) {
    if (!TextUtils.isEmpty(path) && imageView != null) {
      GlideApp.with(imageView.getContext())
              .load(path)
              .skipMemoryCache(false)
              .fitCenter()
              .transition(DrawableTransitionOptions.withCrossFade(500))
              .into(imageView);
    }
  }

  public void loadResourceFadeIn(ImageView imageView, int resourceId) {
    // Unlike the path methods, this has no null check, so imageView must not be null.
    GlideApp.with(imageView.getContext())
            .load(resourceId)
            .skipMemoryCache(false)
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(imageView);
  }

  /**
   * 加载gif图
   */
  public void loadGif(ImageView imageView, String path) {
    if (!TextUtils.isEmpty(path) && imageView != null) {
      // asGif comes before load so the request decodes to a GifDrawable.
      GlideApp.with(imageView.getContext())
              .asGif()
              .load(path)
              .into(imageView);
    }
  }

  public void loadResourceCircle(ImageView imageView, int resourceId) {
    if (imageView == null) {
      return;
    }
    // The resource request is also forced to GIF decoding, with disk caching off.
    GlideApp.with(imageView.getContext())
            .asGif()
            .load(resourceId)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView);
  }

  public void loadResourceTransformed(ImageView imageView, int resourceId, int radius) {
    // There is no null check and no placeholder or error drawable; imageView must not be null.
    GlideApp.with(imageView.getContext())
            .load(resourceId)
            .transform(new CenterCrop(), new RoundedCorners(radius))
            .into(imageView);
  }

  /**
   * 加载圆角
   */
  public void loadRoundedCorners(ImageView imageView, String path,
                                 int radius,int color) {

    if (TextUtils.isEmpty(path) || imageView == null) {
      return;
    }
    // The color is handed to ColorRoundedCornersTransform with the radius, after CenterCrop runs.
    GlideApp.with(imageView.getContext())
      .load(path)
            .transform(new CenterCrop(), new ColorRoundedCornersTransform(radius, color))
      .error(R.drawable.img_placeholder)
      .placeholder(R.drawable.img_placeholder)
            .into(imageView);
  }
  /**
   * 加载圆角
   */
  public void loadRoundedCenterCrop(ImageView imageView, String path,
                                 int radius,int color) {

    if (TextUtils.isEmpty(path) || imageView == null) {
      return;
    }
    // Runs the same pipeline as loadRoundedCorners, with disk caching off and the memory cache
    // left on.
    GlideApp.with(imageView.getContext())
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .transform(new CenterCrop(), new ColorRoundedCornersTransform(radius, color))
            .error(R.drawable.img_placeholder)
            .placeholder(R.drawable.img_placeholder)
            .into(imageView);
  }

  /**
   * 清除缓存
   */
  public static void clearCache(Context context) {
    // Glide requires clearDiskCache to run off the main thread; the memory cache is left
    // untouched.
    GlideApp.get(context).clearDiskCache();
  }

  /**
   * The radius is in dp; RoundedCornersTransform scales it to pixels and center-crops again before
   * rounding. dontAnimate drops any transition.
   */
  public static RequestBuilder<Drawable> loadRoundedThumbnail(Context context,@DrawableRes int res,int radius) {
    // Built through Glide rather than GlideApp; returns the request without attaching it to a
    // view.
    return Glide.with(context)
            .load(res)
            .apply(new RequestOptions().dontAnimate()
                    .skipMemoryCache(false).transform(new CenterCrop(), new RoundedCornersTransform(radius)));
  }
}
