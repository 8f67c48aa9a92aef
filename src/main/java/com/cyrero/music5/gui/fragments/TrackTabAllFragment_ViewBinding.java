/*
 * Connects TrackTabAllFragment's three @BindView fields to views in an inflated layout and clears
 * them again. The constructor looks up each view by id and type and fails with the given field
 * description if a view is missing or has the wrong type. unbind nulls the fields and may only be
 * called once.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class TrackTabAllFragment_ViewBinding<T extends TrackTabAllFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TrackTabAllFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.trackListHolderView = Utils.findRequiredViewAsType(source, R.id.rl_all_tracks_fragment_list, "field 'trackListHolderView'", RelativeLayout.class);
    target.tracksList = Utils.findRequiredViewAsType(source, R.id.all_tracks_fragment_list, "field 'tracksList'", GridView.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.visibility_empty_list_all, "field 'emptyFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trackListHolderView = null;
    target.tracksList = null;
    target.emptyFolder = null;

    this.target = null;
  }
}
