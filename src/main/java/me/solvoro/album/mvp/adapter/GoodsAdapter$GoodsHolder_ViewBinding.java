/*
 * Finds a goods row's name, description and price text views in a given view and stores them in a
 * GoodsAdapter.GoodsHolder. unbind nulls those fields and the stored target.
 */
package me.solvoro.album.mvp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class GoodsAdapter$GoodsHolder_ViewBinding implements Unbinder {
  public GoodsAdapter.GoodsHolder target;

  @UiThread
  public GoodsAdapter$GoodsHolder_ViewBinding(GoodsAdapter.GoodsHolder target, View source) {
    this.target = target;

    // Each lookup needs its id to be present and the view to be a TextView.
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'textViewName'", TextView.class);
    target.textViewDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'textViewDesc'", TextView.class);
    target.textViewPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'textViewPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsAdapter.GoodsHolder target = this.target;
    // unbind works only once: a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewName = null;
    target.textViewDesc = null;
    target.textViewPrice = null;
  }
}
