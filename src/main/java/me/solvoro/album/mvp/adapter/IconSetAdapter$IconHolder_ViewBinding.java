/*
 * Finds an icon row's image, name text and choose mark in a given view and stores them in an
 * IconSetAdapter.IconHolder. unbind nulls those fields and the stored target.
 */
package me.solvoro.album.mvp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class IconSetAdapter$IconHolder_ViewBinding implements Unbinder {
  public IconSetAdapter.IconHolder target;

  @UiThread
  public IconSetAdapter$IconHolder_ViewBinding(IconSetAdapter.IconHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'imageView'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'textViewName'", TextView.class);
    // iv_choose is looked up as a TextView, matching the holder field's type.
    target.textView = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconSetAdapter.IconHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textViewName = null;
    target.textView = null;
  }
}
