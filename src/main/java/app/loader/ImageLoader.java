package app.loader;

import Ta.m_2;

import ab.q_2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.core.GlideApi;
import app.core.GlideRequests;

import e.p_2;

import ib.y_2;

import me.solvoro.album.App;

/**
 * 加载图片算法管理类
 */
public class ImageLoader {

  /**
   * The holder class defers creating the single instance until getInstance is first called.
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
   * Uses the App instance rather than a view context.
   */
  public GlideRequests getRequestManager(){
    return GlideApi.getRequestManager(App.instance);
  }

  /**
   * No size is applied here; only placeholder and fallback resources are set.
   */
  public void loadWithSize(ImageView imageView, String variable,
      int placeholder, int fallback) {
    // Empty strings or a null view skip the load without error.
    if (TextUtils.isEmpty(variable) || imageView == null) {
      return;
    }
    GlideApi.getRequestManager(imageView.getContext())
        .load(variable)
        .e(placeholder)
        .b(fallback)
        .a(imageView);
  }

  public void loadSizedWithPlaceholder(ImageView imageView, String variable, int width, int height,
                          int placeholder, int fallback) {
    if (TextUtils.isEmpty(variable) || imageView == null) {
      return;
    }
    GlideApi.getRequestManager(imageView.getContext())
            .load(variable)
            .e(placeholder)
            .b(fallback)
            .b()
            .b(width, height)
            .a(imageView);
  }

  public void loadSized(ImageView imageView, String variable, int width, int height) {
    if (TextUtils.isEmpty(variable) || imageView == null) {
      return;
    }
    GlideApi.getRequestManager(imageView.getContext())
            .load(variable)
            .b()
            .b(width, height)
            .a(imageView);
  }

  public void loadWithTransform(ImageView imageView, String variable, int radius) {
    if (!TextUtils.isEmpty(variable) && imageView != null) {
      // Transforms run in the listed order: ib.j_2 first, then y_2 with the radius.
      GlideApi.getRequestManager(imageView.getContext())
              .load(variable)
              .a(new ib.j_2(), new y_2(radius))
              .b(2131230892)
              .e(2131230892)
              .a(imageView);
    }
  }

  /**
   * Same as loadWithTransform, plus q_2.b and b(false) set before the transforms.
   */
  public void loadTransformed(ImageView imageView, String variable, int radius) {
    if (!TextUtils.isEmpty(variable) && imageView != null) {
      GlideApi.getRequestManager(imageView.getContext())
              .load(variable)
              .a(q_2.b)
              .b(false)
              .a(new ib.j_2(), new y_2(radius))
              .b(2131230892)
              .e(2131230892)
              .a(imageView);
    }
  }

  /**
   * Same as loadTransformed but without the b(false) call.
   */
  public void loadCropped(ImageView imageView, String variable, int radius) {
    if (!TextUtils.isEmpty(variable) && imageView != null) {
      GlideApi.getRequestManager(imageView.getContext())
              .load(variable)
              .a(q_2.b)
              .a(new ib.j_2(), new y_2(radius))
              .b(2131230892)
              .e(2131230892)
              .a(imageView);
    }
  }

  public void loadFadeIn(ImageView imageView, String variable) {
    if (!TextUtils.isEmpty(variable) && imageView != null) {
      GlideApi.getRequestManager(imageView.getContext())
              .load(variable)
              .b(false)
              .d()
              .a(kb.c_2.c(500))
              .a(imageView);
    }
  }

  /**
   * Differs from loadFadeIn only in calling h() instead of d().
   */
  public void loadNoCacheFade(ImageView imageView, String variable) {
    if (!TextUtils.isEmpty(variable) && imageView != null) {
      GlideApi.getRequestManager(imageView.getContext())
              .load(variable)
              .b(false)
              .h()
              .a(kb.c_2.c(500))
              .a(imageView);
    }
  }

  /**
   * There is no null check here, so imageView must not be null.
   */
  public void loadResourceFadeIn(ImageView imageView, int resourceId) {
    GlideApi.getRequestManager(imageView.getContext())
            .a(Integer.valueOf(resourceId))
            .b(false)
            .d()
            .a(kb.c_2.c(500))
            .a(imageView);
  }

  /**
   * 加载gif图
   */
  public void loadGif(ImageView imageView, String variable) {
    if (!TextUtils.isEmpty(variable) && imageView != null) {
      GlideApi.getRequestManager(imageView.getContext())
              .g()
              .load(variable)
              .a(imageView);
    }
  }

  /**
   * Only the view is checked; any resource id is passed on unchanged.
   */
  public void loadResourceCircle(ImageView imageView, int resourceId) {
    if (imageView == null) {
      return;
    }
    GlideApi.getRequestManager(imageView.getContext())
            .g()
            .a(Integer.valueOf(resourceId))
            .a(q_2.b)
            .a(imageView);
  }

  /**
   * There is no null check here, so imageView must not be null.
   */
  public void loadResourceRounded(ImageView imageView, int resourceId, int radius) {
    GlideApi.getRequestManager(imageView.getContext())
            .a(Integer.valueOf(resourceId))
            .a(new ib.j_2(), new y_2(radius))
            .a(imageView);
  }

  /**
   * 加载圆角
   */
  public void loadRoundedCorners(ImageView imageView, String variable,
                                 int radius,int color) {

    if (TextUtils.isEmpty(variable) || imageView == null) {
      return;
    }
    // The color is handed to ColorRoundedCornersTransform with the radius, after ib.j_2 runs.
    GlideApi.getRequestManager(imageView.getContext())
      .load(variable)
            .a(new ib.j_2(), new ColorRoundedCornersTransform(radius, color))
      .b(2131230892)
      .e(2131230892)
            .a(imageView);
  }
  /**
   * 加载圆角
   */
  public void loadRoundedCenterCrop(ImageView imageView, String variable,
                                 int radius,int color) {

    if (TextUtils.isEmpty(variable) || imageView == null) {
      return;
    }
    GlideApi.getRequestManager(imageView.getContext())
            .load(variable)
            .a(q_2.b)
            .b(false)
            .a(new ib.j_2(), new ColorRoundedCornersTransform(radius, color))
            .b(2131230892)
            .e(2131230892)
            .a(imageView);
  }

  /**
   * 清除缓存
   */
  public static void clearCache(Context context) {
    GlideApi.getGlide(context).a();
  }

  public static m_2<Drawable> loadRoundedThumbnail(Context context,@p_2 int res,int radius) {
    // Built through Ta.f_2 rather than GlideApi; returns the request without attaching it to a
    // view.
    return Ta.f_2.f(context)
            .a(Integer.valueOf(res))
            .a(((rb.h_2) new rb.h_2().f()
                    .b(false)).a(new ib.j_2(), new RoundedCornersTransform(radius)));
  }
}
