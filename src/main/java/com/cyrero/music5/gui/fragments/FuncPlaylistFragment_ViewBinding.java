package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Binds playlistsRecyclerView by id. It is required and must be a RecyclerView.
 */
public class FuncPlaylistFragment_ViewBinding<T extends FuncPlaylistFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FuncPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.playlistsRecyclerView = Utils.findRequiredViewAsType(source, R.id.func_playlists_recycler_view, "field 'playlistsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistsRecyclerView = null;

    this.target = null;
  }
}
