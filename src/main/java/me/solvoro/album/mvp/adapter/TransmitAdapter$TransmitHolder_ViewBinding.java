/*
 * Attaches the thumbnail, name and status views of a transfer row to its holder; unbind drops the
 * target and the three references. Each lookup is required and fails with an exception naming the
 * field when the id is absent or holds another view type.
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

public class TransmitAdapter$TransmitHolder_ViewBinding implements Unbinder {
  public TransmitAdapter.TransmitHolder target;

  @UiThread
  public TransmitAdapter$TransmitHolder_ViewBinding(TransmitAdapter.TransmitHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.textView_status, "field 'textViewStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransmitAdapter.TransmitHolder target = this.target;
    // The null check turns a second unbind into an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
    target.textViewStatus = null;
  }
}
