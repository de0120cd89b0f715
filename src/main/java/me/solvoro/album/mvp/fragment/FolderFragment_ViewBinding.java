/*
 * Looks up FolderFragment's SpringView, recycler view and empty-state text view in the inflated
 * layout and assigns them to its fields. unbind nulls them again so the fragment no longer holds
 * the views.
 */
package me.solvoro.album.mvp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tiger.spring.widget.SpringView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class FolderFragment_ViewBinding implements Unbinder {
    public FolderFragment target;

    @UiThread
    public FolderFragment_ViewBinding(FolderFragment target, View source) {
        this.target = target;

        target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.textViewData = Utils.findRequiredViewAsType(source, R.id.textViewData, "field 'textViewData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FolderFragment target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of nulling
        // fields on a fragment already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.springView = null;
        target.recyclerView = null;
        target.textViewData = null;
    }
}
