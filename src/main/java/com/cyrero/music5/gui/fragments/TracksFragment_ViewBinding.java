package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Binds the tab content frame and the tab strip inside the FragmentTabHost. Both are required and
 * must have the given types; the content frame has the framework id android.R.id.tabcontent.
 */
public class TracksFragment_ViewBinding<T extends TracksFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TracksFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'content'", FrameLayout.class);
    target.trackTabLayout = Utils.findRequiredViewAsType(source, R.id.track_tabs_layout, "field 'trackTabLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.trackTabLayout = null;

    this.target = null;
  }
}
