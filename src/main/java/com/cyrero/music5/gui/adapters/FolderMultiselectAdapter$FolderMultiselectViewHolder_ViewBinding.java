/*
 * Binds the four child views of a folder multiselect row to the fields of its view holder, and
 * clears them again. The constructor finds each view by id in the row and casts it to the field's
 * type, failing when the id is absent. unbind nulls the same fields and then drops the target, so
 * a second unbind call throws.
 */
package com.cyrero.music5.gui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FolderMultiselectAdapter$FolderMultiselectViewHolder_ViewBinding<T extends FolderMultiselectAdapter.FolderMultiselectViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FolderMultiselectAdapter$FolderMultiselectViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.folderTitle = Utils.findRequiredViewAsType(source, R.id.folder_multiselect_item_title, "field 'folderTitle'", TextView.class);
    target.folderRoot = Utils.findRequiredViewAsType(source, R.id.folder_multiselect_item_root, "field 'folderRoot'", TextView.class);
    target.folderImage = Utils.findRequiredViewAsType(source, R.id.folder_multiselect_item_image, "field 'folderImage'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox_folder, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so calling it again throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.folderTitle = null;
    target.folderRoot = null;
    target.folderImage = null;
    target.checkbox = null;

    this.target = null;
  }
}
