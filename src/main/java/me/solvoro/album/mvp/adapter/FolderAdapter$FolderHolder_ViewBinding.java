/*
 * Fills a FolderAdapter row's cover image, name label and count label into FolderHolder's fields;
 * unbind sets them back to null and throws IllegalStateException on a second call.
 * ButterKnife.bind in FolderHolder's constructor creates this binding, so rv_folder must contain
 * all three ids or the holder constructor fails.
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

public class FolderAdapter$FolderHolder_ViewBinding implements Unbinder {
  public FolderAdapter.FolderHolder target;

  @UiThread
  public FolderAdapter$FolderHolder_ViewBinding(FolderAdapter.FolderHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderAdapter.FolderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
    target.num = null;
  }
}
