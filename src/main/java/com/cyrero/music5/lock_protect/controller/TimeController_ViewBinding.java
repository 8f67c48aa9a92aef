/*
 * Butter Knife view binding for TimeController: the constructor finds the time_view and date_view
 * TextViews under the source view and stores them in the target's fields, and unbind nulls both
 * fields and drops the target.
 */
package com.cyrero.music5.lock_protect.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class TimeController_ViewBinding<T extends TimeController> implements Unbinder {
  protected T target;

  @UiThread
  public TimeController_ViewBinding(T target, View source) {
    this.target = target;

    target.mHourInfoView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'mHourInfoView'", TextView.class);
    target.mDateInfoView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'mDateInfoView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHourInfoView = null;
    target.mDateInfoView = null;

    this.target = null;
  }
}
