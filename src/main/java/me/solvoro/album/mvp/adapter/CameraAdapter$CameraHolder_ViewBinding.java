/*
 * Looks up the image, delete button, password label and time label of a CameraAdapter row and
 * stores them in CameraHolder. unbind clears those four fields and throws IllegalStateException if
 * they were already cleared. ButterKnife.bind in CameraHolder's constructor creates this binding
 * before that constructor sets the delete button's click listener, which needs imageViewDelete to
 * be filled.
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

public class CameraAdapter$CameraHolder_ViewBinding implements Unbinder {
  public CameraAdapter.CameraHolder target;

  @UiThread
  public CameraAdapter$CameraHolder_ViewBinding(CameraAdapter.CameraHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imageViewDelete = Utils.findRequiredViewAsType(source, R.id.imageViewDelete, "field 'imageViewDelete'", ImageView.class);
    target.textViewPwd = Utils.findRequiredViewAsType(source, R.id.textViewPwd, "field 'textViewPwd'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraAdapter.CameraHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageViewDelete = null;
    target.textViewPwd = null;
    target.textViewTime = null;
  }
}
