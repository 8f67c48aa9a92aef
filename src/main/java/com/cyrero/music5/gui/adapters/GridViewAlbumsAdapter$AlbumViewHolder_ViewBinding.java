/*
 * Binds the five views of one album grid or list cell onto an AlbumViewHolder and releases them
 * again. The constructor fetches each required view by id from the cell and casts it, throwing if
 * any view is missing or has the wrong type. unbind sets every field back to null and drops the
 * holder reference.
 */
package com.cyrero.music5.gui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class GridViewAlbumsAdapter$AlbumViewHolder_ViewBinding<T extends GridViewAlbumsAdapter.AlbumViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GridViewAlbumsAdapter$AlbumViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.gridview_item_title, "field 'albumTitle'", TextView.class);
    target.numberOfSongs = Utils.findRequiredViewAsType(source, R.id.gridview_item_subtitle, "field 'numberOfSongs'", TextView.class);
    target.albumImage = Utils.findRequiredViewAsType(source, R.id.gridview_item_image, "field 'albumImage'", ImageView.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.gridview_item_more_button, "field 'subMenuButton'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the already-unbound marker, so calling unbind twice throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.albumTitle = null;
    target.numberOfSongs = null;
    target.albumImage = null;
    target.subMenuButton = null;
    target.itemLayout = null;

    this.target = null;
  }
}
