/*
 * Base for activities that only need view binding: onCreate applies the subclass layout, binds
 * views with ButterKnife and then calls initViews, and onDestroy unbinds after the base class has
 * disposed its subscriptions.
 */
package me.solvoro.album.mvp.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.annotations.Nullable;

public abstract class CommonActivity extends BaseActivity {

    public Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the inflated views.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
    }
}
