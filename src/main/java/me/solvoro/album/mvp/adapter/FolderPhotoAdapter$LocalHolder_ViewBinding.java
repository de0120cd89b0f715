/*
 * Finds the five views of a photo grid cell in a given view and stores them in a
 * FolderPhotoAdapter.LocalHolder: the image, the selection mark, the cloud badge, the video icon
 * and the duration text. unbind nulls them again, and target holds the bound holder between the
 * two calls.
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

public class FolderPhotoAdapter$LocalHolder_ViewBinding implements Unbinder {
  public FolderPhotoAdapter.LocalHolder target;

  @UiThread
  public FolderPhotoAdapter$LocalHolder_ViewBinding(FolderPhotoAdapter.LocalHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist and to have the given view type; the quoted field name
    // appears in the failure message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'imageView'", ImageView.class);
    target.imageViewChoose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'imageViewChoose'", ImageView.class);
    target.imageViewCloud = Utils.findRequiredViewAsType(source, R.id.iv_cloud, "field 'imageViewCloud'", ImageView.class);
    target.imageViewVideo = Utils.findRequiredViewAsType(source, R.id.iv_video_icon, "field 'imageViewVideo'", ImageView.class);
    target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'textViewDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderPhotoAdapter.LocalHolder target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageViewChoose = null;
    target.imageViewCloud = null;
    target.imageViewVideo = null;
    target.textViewDuration = null;
  }
}
