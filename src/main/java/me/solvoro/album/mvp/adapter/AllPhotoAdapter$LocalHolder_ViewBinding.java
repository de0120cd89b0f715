/*
 * Looks up the four views of an AllPhotoAdapter photo row inside the row view and stores them in
 * the holder's fields; unbind sets those fields back to null. ButterKnife.bind in LocalHolder's
 * constructor creates this binding, so every view it asks for must exist in rv_all_photo or the
 * holder cannot be built.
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

public class AllPhotoAdapter$LocalHolder_ViewBinding implements Unbinder {
  public AllPhotoAdapter.LocalHolder target;

  @UiThread
  public AllPhotoAdapter$LocalHolder_ViewBinding(AllPhotoAdapter.LocalHolder target, View source) {
    this.target = target;

    // The quoted description names the field in the error thrown when the view is missing or is
    // not the requested type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imageViewCloud = Utils.findRequiredViewAsType(source, R.id.imageViewCloud, "field 'imageViewCloud'", ImageView.class);
    target.imageViewVideo = Utils.findRequiredViewAsType(source, R.id.imageViewVideo, "field 'imageViewVideo'", ImageView.class);
    target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.textViewDuration, "field 'textViewDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllPhotoAdapter.LocalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageViewCloud = null;
    target.imageViewVideo = null;
    target.textViewDuration = null;
  }
}
