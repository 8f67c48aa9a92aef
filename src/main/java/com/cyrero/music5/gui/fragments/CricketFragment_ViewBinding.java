/*
 * Connects the login button in CricketFragment's layout to its cricketLogin method, and removes
 * that connection on unbind.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class CricketFragment_ViewBinding<T extends CricketFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the button so unbind can clear the listener on the same view.
   */
  private View view2131624080;

  @UiThread
  public CricketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cricket_login, "method 'cricketLogin'");
    view2131624080 = view;
    // The debouncing listener ignores a further click that arrives before the main thread has
    // handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cricketLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching the already cleared button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624080.setOnClickListener(null);
    view2131624080 = null;

    this.target = null;
  }
}
