/*
 * Binds the three ButterKnife fields of TrackTabLocalFragment. The constructor finds each required
 * view by id in source and assigns it to the target, failing if a view is missing or has the wrong
 * type. unbind clears those fields and then drops the target.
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

public class TrackTabLocalFragment_ViewBinding<T extends TrackTabLocalFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TrackTabLocalFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tracksList = Utils.findRequiredViewAsType(source, R.id.tracks_fragment_list, "field 'tracksList'", GridView.class);
    target.trackListHolderView = Utils.findRequiredViewAsType(source, R.id.rl_tracks_fragment_list, "field 'trackListHolderView'", RelativeLayout.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.visibility_empty_list_local, "field 'emptyFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tracksList = null;
    target.trackListHolderView = null;
    target.emptyFolder = null;

    this.target = null;
  }
}
