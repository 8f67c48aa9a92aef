/*
 * Binds the four views of one add-to-playlist grid cell onto an ActionViewHolder, and clears them
 * again later. The constructor looks up each required view by id in the inflated cell and fails if
 * a view is missing or has the wrong type. unbind nulls the fields so the holder no longer
 * references the cell.
 */
package com.cyrero.music5.gui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class GridViewAddToPlaylistAdapter$ActionViewHolder_ViewBinding<T extends GridViewAddToPlaylistAdapter.ActionViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GridViewAddToPlaylistAdapter$ActionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.playlistTitle = Utils.findRequiredViewAsType(source, R.id.add_to_playlist_title, "field 'playlistTitle'", TextView.class);
    target.playlistImage = Utils.findRequiredViewAsType(source, R.id.add_to_playlist_item_image, "field 'playlistImage'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge_on_add_to_playlist, "field 'badge'", ImageView.class);
    target.rootLayout = Utils.findRequiredView(source, R.id.add_to_playlist_item, "field 'rootLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistTitle = null;
    target.playlistImage = null;
    target.badge = null;
    target.rootLayout = null;

    this.target = null;
  }
}
