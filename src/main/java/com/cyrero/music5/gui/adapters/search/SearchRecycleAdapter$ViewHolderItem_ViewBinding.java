/*
 * Wires eight views of a search result row into SearchRecycleAdapter.ViewHolderItem's fields.
 * Clicks on the row layout and on the sub-menu button go to target.onClick through debouncing
 * listeners. The two clickable views are also held here so unbind can detach their listeners.
 * unbind clears the target's fields, then the listeners, then the target itself, and a second call
 * throws.
 */
package com.cyrero.music5.gui.adapters.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.view.AnimationLoader;

/**
 * Wires ViewHolderItem's fields to the result row and sends row and menu-button clicks to
 * target.onClick.
 */
public class SearchRecycleAdapter$ViewHolderItem_ViewBinding<T extends SearchRecycleAdapter.ViewHolderItem> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.searchItemRelativeLayout, so unbind still reaches the view that has the
   * listener after that target field is nulled.
   */
  private View viewRow;

  private View viewSubMenu;

  @UiThread
  public SearchRecycleAdapter$ViewHolderItem_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looked up once and then cast, because the view is both a field and a click source; a missing
    // id or a wrong type throws here.
    view = Utils.findRequiredView(source, R.id.search_item_relative_layout, "field 'searchItemRelativeLayout' and method 'onClick'");
    target.searchItemRelativeLayout = Utils.castView(view, R.id.search_item_relative_layout, "field 'searchItemRelativeLayout'", RelativeLayout.class);
    viewRow = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The row and the sub-menu call the same onClick, and the clicked view passed in lets the
        // holder tell them apart.
        target.onClick(clickedView);
      }
    });
    target.searchImageView = Utils.findRequiredViewAsType(source, R.id.search_image_view, "field 'searchImageView'", ImageView.class);
    target.searchItemTitle = Utils.findRequiredViewAsType(source, R.id.search_title_text_view, "field 'searchItemTitle'", TextView.class);
    target.searchItemSubTitle = Utils.findRequiredViewAsType(source, R.id.search_subtitle_text_view, "field 'searchItemSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_sub_menu_image_button, "field 'searchItemSubMenu' and method 'onClick'");
    target.searchItemSubMenu = Utils.castView(view, R.id.search_sub_menu_image_button, "field 'searchItemSubMenu'", ImageButton.class);
    viewSubMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.trackNowPlaying = Utils.findRequiredViewAsType(source, R.id.track_badge_now_playing, "field 'trackNowPlaying'", AnimationLoader.class);
    target.trackNowPlayingStop = Utils.findRequiredViewAsType(source, R.id.track_badge_now_playing_stop, "field 'trackNowPlayingStop'", ImageView.class);
    target.llTrackNowPlaying = Utils.findRequiredViewAsType(source, R.id.ll_track_badge_now_playing, "field 'llTrackNowPlaying'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchItemRelativeLayout = null;
    target.searchImageView = null;
    target.searchItemTitle = null;
    target.searchItemSubTitle = null;
    target.searchItemSubMenu = null;
    target.trackNowPlaying = null;
    target.trackNowPlayingStop = null;
    target.llTrackNowPlaying = null;

    // Listeners are removed after the target's fields are nulled, which is why these views are
    // kept in their own fields.
    viewRow.setOnClickListener(null);
    viewRow = null;
    viewSubMenu.setOnClickListener(null);
    viewSubMenu = null;

    this.target = null;
  }
}
