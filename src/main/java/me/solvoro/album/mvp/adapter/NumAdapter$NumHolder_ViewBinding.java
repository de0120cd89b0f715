/*
 * Binds the single image view of a grid cell onto its holder and nulls it again on unbind; the
 * lookup is required, so a missing or mistyped id fails at construction.
 */
package me.solvoro.album.mvp.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class NumAdapter$NumHolder_ViewBinding implements Unbinder {
  public NumAdapter.NumHolder target;

  @UiThread
  public NumAdapter$NumHolder_ViewBinding(NumAdapter.NumHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumAdapter.NumHolder target = this.target;
    // Unbinding twice throws, since the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
