/*
 * Connects LoginActivity's calendar and phone-login buttons to its onClick through ButterKnife's
 * debouncing listener. The constructor finds both views by id, and unbind removes their listeners.
 * Both views are kept in fields so that unbind can reach them, and unbind may run only once.
 */
package me.solvoro.album.mvp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import me.solvoro.album.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View viewCalendar;

  public View viewPhoneLogin;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.calendar, "method 'onClick'");
    viewCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneLogin, "method 'onClick'");
    viewPhoneLogin = view;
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
    LoginActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaches both listeners, which hold the activity through their anonymous classes, then drops
    // the views.
    viewCalendar.setOnClickListener(null);
    viewCalendar = null;
    viewPhoneLogin.setOnClickListener(null);
    viewPhoneLogin = null;
  }
}
