/*
 * Looks up CalFragment's recycler view and input text view in the inflated layout and assigns them
 * to its fields; unbind nulls them again.
 */
package me.solvoro.album.mvp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import me.solvoro.album.R;

public class CalFragment_ViewBinding implements Unbinder {
    public CalFragment target;

    @UiThread
    public CalFragment_ViewBinding(CalFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.textViewInput = Utils.findRequiredViewAsType(source, R.id.textViewInput, "field 'textViewInput'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalFragment target = this.target;
        // Unbinding is allowed once. A second call throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.textViewInput = null;
    }
}
