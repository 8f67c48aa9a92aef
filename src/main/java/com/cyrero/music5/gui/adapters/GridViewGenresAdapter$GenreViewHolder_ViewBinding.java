/*
 * Binds the genre grid item's five views onto a GenreViewHolder's fields and clears them again on
 * unbind. The constructor looks up each view by id in the source view and fails if any view is
 * missing or has the wrong type. unbind nulls the same fields and may run only once.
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

public class GridViewGenresAdapter$GenreViewHolder_ViewBinding<T extends GridViewGenresAdapter.GenreViewHolder> implements Unbinder {
  /**
   * Non-null until unbind runs; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public GridViewGenresAdapter$GenreViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.gridview_item_title, "field 'textTitle'", TextView.class);
    target.textSubTitle = Utils.findRequiredViewAsType(source, R.id.gridview_item_subtitle, "field 'textSubTitle'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.gridview_item_image, "field 'image'", ImageView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.gridview_item_more_button, "field 'moreButton'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTitle = null;
    target.textSubTitle = null;
    target.image = null;
    target.moreButton = null;
    target.itemLayout = null;

    this.target = null;
  }
}
