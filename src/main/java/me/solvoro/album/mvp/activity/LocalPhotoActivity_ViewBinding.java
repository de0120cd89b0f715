/*
 * Connects LocalPhotoActivity's layout to its fields and click handler. The constructor looks up
 * six views by id and assigns them to the activity's fields. It also hooks six clickable controls,
 * two of them views that are also fields, to target.onClick through ButterKnife's
 * DebouncingOnClickListener. unbind reverses all of this and may run only once per binding.
 * Clickable views are kept in their own fields so their listeners can be removed later.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import me.solvoro.album.R;

public class LocalPhotoActivity_ViewBinding implements Unbinder {
  public LocalPhotoActivity target;

  public View viewFolderName;

  public View viewUpload;

  public View viewBack;

  public View viewSelectAll;

  public View viewFolderChoose;

  public View viewConfirm;

  @UiThread
  public LocalPhotoActivity_ViewBinding(LocalPhotoActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalPhotoActivity_ViewBinding(final LocalPhotoActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw if the id is missing from the layout or the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", ConstraintLayout.class);
    // folderName is both a field and a click target, so it is found once, cast for the field, and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.folderName, "field 'folderName' and method 'onClick'");
    target.folderName = Utils.castView(view, R.id.folderName, "field 'folderName'", TextView.class);
    viewFolderName = view;
    // The debouncing listener drops clicks that follow one another before it re-arms on the main
    // thread, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewUpload, "field 'textViewUpload' and method 'onClick'");
    target.textViewUpload = Utils.castView(view, R.id.textViewUpload, "field 'textViewUpload'", TextView.class);
    viewUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textViewData = Utils.findRequiredViewAsType(source, R.id.textViewData, "field 'textViewData'", TextView.class);
    // back, selectAll, folderChoose and confirm have only a handler, no field; each view is kept
    // so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectAll, "method 'onClick'");
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.folderChoose, "method 'onClick'");
    viewFolderChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalPhotoActivity target = this.target;
    // A second unbind fails here instead of calling methods on view references that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it keeps no references to views from the layout.
    target.recyclerView = null;
    target.linearLayout = null;
    target.folderName = null;
    target.textViewTitle = null;
    target.textViewUpload = null;
    target.textViewData = null;

    // Removes each listener, since each holds the target through its anonymous class.
    viewFolderName.setOnClickListener(null);
    viewFolderName = null;
    viewUpload.setOnClickListener(null);
    viewUpload = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewFolderChoose.setOnClickListener(null);
    viewFolderChoose = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
