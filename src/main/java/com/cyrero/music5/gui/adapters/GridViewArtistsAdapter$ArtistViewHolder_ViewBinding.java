/*
 * Binds the artist grid item's five views onto an ArtistViewHolder's fields and clears them again
 * on unbind. The constructor looks up each view by id in the source view and fails if any view is
 * missing or has the wrong type. unbind nulls the same fields and may run only once per binding.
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

public class GridViewArtistsAdapter$ArtistViewHolder_ViewBinding<T extends GridViewArtistsAdapter.ArtistViewHolder> implements Unbinder {
  /**
   * Held until unbind runs; null afterwards marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public GridViewArtistsAdapter$ArtistViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.artistTitle = Utils.findRequiredViewAsType(source, R.id.gridview_item_title, "field 'artistTitle'", TextView.class);
    target.numberOfSongs = Utils.findRequiredViewAsType(source, R.id.gridview_item_subtitle, "field 'numberOfSongs'", TextView.class);
    target.artistImage = Utils.findRequiredViewAsType(source, R.id.gridview_item_image, "field 'artistImage'", ImageView.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.gridview_item_more_button, "field 'subMenuButton'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.artistTitle = null;
    target.numberOfSongs = null;
    target.artistImage = null;
    target.subMenuButton = null;
    target.itemLayout = null;

    this.target = null;
  }
}
