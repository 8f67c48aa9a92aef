/*
 * Binds six views of a FolderMultiselectFragment's layout into its fields and clears them again.
 * The constructor looks up each view by id in the source view, casts it to the expected widget
 * type and stores it on the target. unbind nulls those same fields and then drops the target, so
 * each binding can be unbound only once.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FolderMultiselectFragment_ViewBinding<T extends FolderMultiselectFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FolderMultiselectFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name is used in that error message.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.select_folder_back_button, "field 'backButton'", ImageView.class);
    target.folderMultiselectList = Utils.findRequiredViewAsType(source, R.id.folders_multiselect_fragment_list, "field 'folderMultiselectList'", GridView.class);
    target.addAndDeleteButtons = Utils.findRequiredViewAsType(source, R.id.add_and_delete_buttons_folder, "field 'addAndDeleteButtons'", LinearLayout.class);
    target.numberOfSelectedItems = Utils.findRequiredViewAsType(source, R.id.number_of_selected_folder, "field 'numberOfSelectedItems'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.folder_delete_button, "field 'deleteButton'", ImageView.class);
    target.addToPlaylistButton = Utils.findRequiredViewAsType(source, R.id.folder_add_to_playlist_button, "field 'addToPlaylistButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.folderMultiselectList = null;
    target.addAndDeleteButtons = null;
    target.numberOfSelectedItems = null;
    target.deleteButton = null;
    target.addToPlaylistButton = null;

    // The target reference is cleared last, which marks the binding as spent for the check above.
    this.target = null;
  }
}
