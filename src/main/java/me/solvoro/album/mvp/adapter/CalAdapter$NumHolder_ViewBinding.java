/*
 * Binds the single image view of a CalAdapter row into NumHolder.imageView and nulls it on unbind;
 * a second unbind throws IllegalStateException. ButterKnife.bind in NumHolder's constructor
 * creates this binding, so rv_cal must contain that view.
 */
package me.solvoro.album.mvp.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.solvoro.album.R;

public class CalAdapter$NumHolder_ViewBinding implements Unbinder {
  public CalAdapter.NumHolder target;

  @UiThread
  public CalAdapter$NumHolder_ViewBinding(CalAdapter.NumHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalAdapter.NumHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
