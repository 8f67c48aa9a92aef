/*
 * Binds ToolbarFragment's searchButton by id as a plain View, throwing if it is absent, and nulls
 * it on unbind. A second unbind throws IllegalStateException.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class ToolbarFragment_ViewBinding<T extends ToolbarFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ToolbarFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.searchButton = Utils.findRequiredView(source, R.id.search_button, "field 'searchButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchButton = null;

    this.target = null;
  }
}
