/*
 * Binds VipActivity's goods RecyclerView from a root view and routes debounced back-image clicks
 * to onClick. unbind nulls the field and detaches the listener once.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.solvoro.album.R;

public class VipActivity_ViewBinding implements Unbinder {
  public VipActivity target;

  public View view7f090024;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    // The decor view serves as the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // A missing recyclerView id or a view of another type fails here, naming the quoted field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onClick'");
    view7f090024 = view;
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
    VipActivity target = this.target;
    // Clearing target on the first call makes any later unbind throw rather than touch released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    view7f090024.setOnClickListener(null);
    view7f090024 = null;
  }
}
