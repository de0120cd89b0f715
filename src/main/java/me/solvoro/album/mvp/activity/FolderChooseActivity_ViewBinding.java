/*
 * Binds FolderChooseActivity's springView and recyclerView fields to its layout and routes clicks
 * on the back icon and createFolderText to the activity's onClick. Only the two clickable views
 * are kept here, so unbind can remove their listeners; the two activity fields are simply set to
 * null.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tiger.spring.widget.SpringView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class FolderChooseActivity_ViewBinding implements Unbinder {
  public FolderChooseActivity target;

  public View backView;
  public View createFolderView;

  @UiThread
  public FolderChooseActivity_ViewBinding(FolderChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderChooseActivity_ViewBinding(final FolderChooseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onClick'");
    backView = view;
    // Debounced, so a quick double tap on either view reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createFolderText, "method 'onClick'");
    createFolderView = view;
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
    FolderChooseActivity target = this.target;
    // A second unbind throws here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.springView = null;
    target.recyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
    createFolderView.setOnClickListener(null);
    createFolderView = null;
  }
}
