/*
 * Looks up the three views of a folder row inside a given view and stores them in a
 * FolderChooseAdapter.FolderHolder, then nulls them again on unbind. The holder is kept in target
 * between those two calls, so unbind can run only once per binding.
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

public class FolderChooseAdapter$FolderHolder_ViewBinding implements Unbinder {
  public FolderChooseAdapter.FolderHolder target;

  @UiThread
  public FolderChooseAdapter$FolderHolder_ViewBinding(FolderChooseAdapter.FolderHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'imageView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.tv_photo_num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderChooseAdapter.FolderHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
    target.num = null;
  }
}
