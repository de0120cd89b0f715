/*
 * Binds TransmitActivity's recycler and empty-state text from a root view and routes back-image
 * clicks, debounced, to its onClick; unbind undoes this exactly once.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.solvoro.album.R;

public class TransmitActivity_ViewBinding implements Unbinder {
  public TransmitActivity target;

  public View view7f090024;

  @UiThread
  public TransmitActivity_ViewBinding(TransmitActivity target) {
    // The one-argument form uses the window's decor view as the root, so the activity's content
    // must already be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransmitActivity_ViewBinding(final TransmitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, when the id is missing or the view
    // has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.textViewData = Utils.findRequiredViewAsType(source, R.id.textViewData, "field 'textViewData'", TextView.class);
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
    TransmitActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textViewData = null;

    // The back view is kept only so that its click listener can be detached here.
    view7f090024.setOnClickListener(null);
    view7f090024 = null;
  }
}
