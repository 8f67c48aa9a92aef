package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Binds tracksRecyclerView by id. It is required and must be a RecyclerView.
 */
public class FuncTracksFragment_ViewBinding<T extends FuncTracksFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FuncTracksFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tracksRecyclerView = Utils.findRequiredViewAsType(source, R.id.func_tracks_recycler_view, "field 'tracksRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tracksRecyclerView = null;

    this.target = null;
  }
}
