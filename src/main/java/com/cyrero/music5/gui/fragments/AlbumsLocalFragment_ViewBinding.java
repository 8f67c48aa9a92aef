/*
 * Binds and clears the GridView and empty-folder layout fields of AlbumsLocalFragment through
 * ButterKnife.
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

public class AlbumsLocalFragment_ViewBinding<T extends AlbumsLocalFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumsLocalFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view has
    // another type; the quoted field name is used in that error message.
    target.libraryTable = Utils.findRequiredViewAsType(source, R.id.library_albums_local_table_layout, "field 'libraryTable'", GridView.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.empty_folder_layout, "field 'emptyFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.libraryTable = null;
    target.emptyFolder = null;

    this.target = null;
  }
}
