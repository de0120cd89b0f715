/*
 * Connects FirstSetActivity to its layout with ButterKnife. Each constructor looks up the four
 * option icons and the saveText view, stores the icons in the activity's fields, and routes clicks
 * on all five views to FirstSetActivity.onClick. The View fields keep the clickable views so
 * unbind can detach their listeners later. unbind clears target on its first call, so calling it
 * again throws.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class FirstSetActivity_ViewBinding implements Unbinder {
  public FirstSetActivity target;

  public View calView;
  public View cloudView;
  public View cameraView;
  public View pseudoView;
  public View mainView;

  /**
   * Uses the window's decor view as the search root, so every bound id must be somewhere in the
   * activity's view tree.
   */
  @UiThread
  public FirstSetActivity_ViewBinding(FirstSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstSetActivity_ViewBinding(final FirstSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.imageViewCal, "field 'imageViewCal' and method 'onClick'");
    target.imageViewCal = Utils.castView(view, R.id.imageViewCal, "field 'imageViewCal'", ImageView.class);
    calView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewCloud, "field 'imageViewCloud' and method 'onClick'");
    target.imageViewCloud = Utils.castView(view, R.id.imageViewCloud, "field 'imageViewCloud'", ImageView.class);
    cloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewCamera, "field 'imageViewCamera' and method 'onClick'");
    target.imageViewCamera = Utils.castView(view, R.id.imageViewCamera, "field 'imageViewCamera'", ImageView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewPseudo, "field 'imageViewPseudo' and method 'onClick'");
    target.imageViewPseudo = Utils.castView(view, R.id.imageViewPseudo, "field 'imageViewPseudo'", ImageView.class);
    pseudoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // saveText has no field in the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.saveText, "method 'onClick'");
    mainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so a later unbind fails fast instead of touching
    // nulled references.
    this.target = null;

    target.imageViewCal = null;
    target.imageViewCloud = null;
    target.imageViewCamera = null;
    target.imageViewPseudo = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds an
    // anonymous class that refers to the activity.
    calView.setOnClickListener(null);
    calView = null;
    cloudView.setOnClickListener(null);
    cloudView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    pseudoView.setOnClickListener(null);
    pseudoView = null;
    mainView.setOnClickListener(null);
    mainView = null;
  }
}
