/*
 * Binds TrackTabDeezerFragment's three annotated view fields to views found under a root view and
 * clears them again. The constructor fills the fields; unbind sets them and the target to null.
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

public class TrackTabDeezerFragment_ViewBinding<T extends TrackTabDeezerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TrackTabDeezerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when an id is missing under source or has the wrong view type; the quoted string names
    // the field in that error.
    target.tracksList = Utils.findRequiredViewAsType(source, R.id.tracks_fragment_list, "field 'tracksList'", GridView.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.visibility_empty_list_online, "field 'emptyFolder'", RelativeLayout.class);
    target.trackListHolderView = Utils.findRequiredViewAsType(source, R.id.rl_tracks_fragment_list, "field 'trackListHolderView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the target is set to null at the end, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tracksList = null;
    target.emptyFolder = null;
    target.trackListHolderView = null;

    this.target = null;
  }
}
