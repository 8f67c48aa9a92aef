/*
 * Binds a FoldersFragment's folder grid and empty-state layout from the source view into its
 * fields, and unbind nulls them. Each lookup throws if the id is missing or has another widget
 * type.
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

public class FoldersFragment_ViewBinding<T extends FoldersFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FoldersFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.foldersList = Utils.findRequiredViewAsType(source, R.id.folders_fragment_list, "field 'foldersList'", GridView.class);
    target.emptyFolder = Utils.findRequiredViewAsType(source, R.id.empty_folder_layout, "field 'emptyFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.foldersList = null;
    target.emptyFolder = null;

    this.target = null;
  }
}
