/*
 * Connects FolderPhotoActivity's annotated view fields and its onClick handler to views found
 * under a source view. The one-argument constructor uses the activity window's decor view as that
 * source. Each of the seven clickable views gets a DebouncingOnClickListener that forwards to
 * target.onClick and is kept in a field so unbind can detach it. The Utils.findRequired* calls
 * fail when a view is absent from the layout.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.solvoro.album.R;

public class FolderPhotoActivity_ViewBinding implements Unbinder
{
    /**
     * Held until unbind; unbind nulls it before clearing anything else, which makes it the guard
     * against a second call.
     */
    public FolderPhotoActivity target;

    /**
     * These fields hold each clickable view only so that unbind can remove its listener.
     */
    public View view7f09003d;
    public View view7f090033;
    public View view7f090024;
    public View view7f09003b;
    public View view7f090151;
    public View view7f0900c1;
    public View view7f09005c;

    @UiThread
    public FolderPhotoActivity_ViewBinding(FolderPhotoActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FolderPhotoActivity_ViewBinding(final FolderPhotoActivity target, View source)
    {
        this.target = target;

        View view;
        // Views with a field but no click handler are only looked up and cast.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.textViewData = Utils.findRequiredViewAsType(source, R.id.textViewData, "field 'textViewData'", TextView.class);
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
        target.linearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.linearLayoutBottom, "field 'linearLayoutBottom'", LinearLayout.class);
        // imageViewOpt and textViewCancel are both assigned to a field and given a click listener.
        view = Utils.findRequiredView(source, R.id.imageViewOpt, "field 'imageViewOpt' and method 'onClick'");
        target.imageViewOpt = Utils.castView(view, R.id.imageViewOpt, "field 'imageViewOpt'", ImageView.class);
        view7f09003d = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textViewCancel, "field 'textViewCancel' and method 'onClick'");
        target.textViewCancel = Utils.castView(view, R.id.textViewCancel, "field 'textViewCancel'", TextView.class);
        view7f090033 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // These five views have a click handler but no field on the activity.
        view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onClick'");
        view7f090024 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textViewSelectAll, "method 'onClick'");
        view7f09003b = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textViewUpload, "method 'onClick'");
        view7f090151 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textViewChoose, "method 'onClick'");
        view7f0900c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textViewMove, "method 'onClick'");
        view7f09005c = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FolderPhotoActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.textViewData = null;
        target.textViewTitle = null;
        target.linearLayoutBottom = null;
        target.imageViewOpt = null;
        target.textViewCancel = null;

        // Removing the listeners stops the views from calling back into the released activity.
        view7f09003d.setOnClickListener(null);
        view7f09003d = null;
        view7f090033.setOnClickListener(null);
        view7f090033 = null;
        view7f090024.setOnClickListener(null);
        view7f090024 = null;
        view7f09003b.setOnClickListener(null);
        view7f09003b = null;
        view7f090151.setOnClickListener(null);
        view7f090151 = null;
        view7f0900c1.setOnClickListener(null);
        view7f0900c1 = null;
        view7f09005c.setOnClickListener(null);
        view7f09005c = null;
    }
}
