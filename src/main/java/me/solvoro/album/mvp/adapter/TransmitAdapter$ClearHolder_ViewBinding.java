/*
 * Finds the left and right text views of a section header row and attaches them to the header
 * holder. Unbind drops the target first and then both fields, and a repeated unbind throws because
 * the target is already null.
 */
package me.solvoro.album.mvp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class TransmitAdapter$ClearHolder_ViewBinding implements Unbinder {
  public TransmitAdapter.ClearHolder target;

  @UiThread
  public TransmitAdapter$ClearHolder_ViewBinding(TransmitAdapter.ClearHolder target, View source) {
    this.target = target;

    // Both lookups are required, so the header layout must hold these ids as text views.
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.textView_left, "field 'leftTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.textView_right, "field 'rightTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransmitAdapter.ClearHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTv = null;
    target.rightTv = null;
  }
}
