/*
 * Binds the six child views of a folder row (title, root path, track count, submenu button,
 * clickable layout and image) to the fields of its view holder, and clears them on unbind. Each
 * lookup finds the view by id and casts it to the field's type, failing when the id is absent from
 * the row layout.
 */
package com.cyrero.music5.gui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FoldersAdapter$FolderViewHolder_ViewBinding<T extends FoldersAdapter.FolderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FoldersAdapter$FolderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.folderTitle = Utils.findRequiredViewAsType(source, R.id.folder_item_title, "field 'folderTitle'", TextView.class);
    target.folderRoot = Utils.findRequiredViewAsType(source, R.id.folder_item_root, "field 'folderRoot'", TextView.class);
    target.folderNumberOfTrack = Utils.findRequiredViewAsType(source, R.id.folder_number_of_track, "field 'folderNumberOfTrack'", TextView.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.sub_menu_folder, "field 'subMenuButton'", ImageView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.library_folder_item_layout, "field 'item'", LinearLayout.class);
    target.folderImage = Utils.findRequiredViewAsType(source, R.id.folder_item_image, "field 'folderImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.folderTitle = null;
    target.folderRoot = null;
    target.folderNumberOfTrack = null;
    target.subMenuButton = null;
    target.item = null;
    target.folderImage = null;

    // Dropping the target is what makes the null check above throw IllegalStateException on any
    // later unbind call.
    this.target = null;
  }
}
