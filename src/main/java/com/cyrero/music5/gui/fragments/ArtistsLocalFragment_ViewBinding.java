/*
 * Binds the artist grid and the empty-folder placeholder of ArtistsLocalFragment to their layout
 * widgets and clears them on unbind(). Both ids must be present in the layout, or the constructor
 * fails.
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

public class ArtistsLocalFragment_ViewBinding<T extends ArtistsLocalFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ArtistsLocalFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.libraryTable = Utils.findRequiredViewAsType(source, R.id.library_artists_local_table_layout, "field 'libraryTable'", GridView.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.empty_folder_layout, "field 'emptyFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind() works only once; a second call throws because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.libraryTable = null;
    target.emptyFolder = null;

    this.target = null;
  }
}
