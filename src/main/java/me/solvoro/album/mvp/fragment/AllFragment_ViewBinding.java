/*
 * Binds AllFragment's recyclerView and textViewData to views found by id under the given root,
 * using ButterKnife's Utils, which throws when a required view is missing or has the wrong type.
 * unbind sets both fields to null.
 */
package me.solvoro.album.mvp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class AllFragment_ViewBinding implements Unbinder {
  public AllFragment target;

  @UiThread
  public AllFragment_ViewBinding(AllFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.textViewData = Utils.findRequiredViewAsType(source, R.id.textViewData, "field 'textViewData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllFragment target = this.target;
    // target doubles as the bound flag: it is nulled on the first unbind, so any later unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textViewData = null;
  }
}
