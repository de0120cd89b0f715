/*
 * Binds the icon image, name label and choose marker of a CalIconAdapter row into IconHolder's
 * fields. unbind nulls them again and throws if the bindings were already cleared.
 * ButterKnife.bind in IconHolder's constructor builds this binding for each inflated rv_cal_icon
 * row.
 */
package me.solvoro.album.mvp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.solvoro.album.R;

public class CalIconAdapter$IconHolder_ViewBinding implements Unbinder {
  public CalIconAdapter.IconHolder target;

  @UiThread
  public CalIconAdapter$IconHolder_ViewBinding(CalIconAdapter.IconHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // The name field is looked up under the id R.id.name, not an id that matches the field name.
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.name, "field 'textViewName'", TextView.class);
    target.imageViewChoose = Utils.findRequiredViewAsType(source, R.id.imageViewChoose, "field 'imageViewChoose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalIconAdapter.IconHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textViewName = null;
    target.imageViewChoose = null;
  }
}
