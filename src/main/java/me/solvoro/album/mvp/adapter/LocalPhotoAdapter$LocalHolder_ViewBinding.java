/*
 * Looks up the four child views of a photo grid row inside the given item view, stores them on the
 * holder, and clears those references again on unbind. Each lookup is required, so a layout that
 * lacks one of these ids, or holds a view of another type there, fails at bind time with an
 * exception naming the field.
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

public class LocalPhotoAdapter$LocalHolder_ViewBinding implements Unbinder {
  public LocalPhotoAdapter.LocalHolder target;

  @UiThread
  public LocalPhotoAdapter$LocalHolder_ViewBinding(LocalPhotoAdapter.LocalHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imageViewChoose = Utils.findRequiredViewAsType(source, R.id.imageView_choose, "field 'imageViewChoose'", ImageView.class);
    target.imageViewVideo = Utils.findRequiredViewAsType(source, R.id.imageView_video, "field 'imageViewVideo'", ImageView.class);
    target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.textView_duration, "field 'textViewDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalPhotoAdapter.LocalHolder target = this.target;
    // A second unbind finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageViewChoose = null;
    target.imageViewVideo = null;
    target.textViewDuration = null;
  }
}
