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
 * Binds the tab strip and the tab content frame inside the FragmentTabHost. Both are required and
 * must have the given types; the content frame has the framework id android.R.id.tabcontent.
 */
public class AlbumsFragment_ViewBinding<T extends AlbumsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.albumTabLayout = Utils.findRequiredViewAsType(source, R.id.album_tabs_layout, "field 'albumTabLayout'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.albumTabLayout = null;
    target.content = null;

    this.target = null;
  }
}
