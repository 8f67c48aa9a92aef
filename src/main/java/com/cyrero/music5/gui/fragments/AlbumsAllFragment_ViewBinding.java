/*
 * Binds the album grid and empty-folder layout of AlbumsAllFragment to its fields with
 * ButterKnife, throwing if either view is missing, and clears both fields on unbind.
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

public class AlbumsAllFragment_ViewBinding<T extends AlbumsAllFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumsAllFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.libraryTable = Utils.findRequiredViewAsType(source, R.id.library_albums_all_table_layout, "field 'libraryTable'", GridView.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.empty_folder_layout, "field 'emptyFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.libraryTable = null;
    target.emptyFolder = null;

    this.target = null;
  }
}
