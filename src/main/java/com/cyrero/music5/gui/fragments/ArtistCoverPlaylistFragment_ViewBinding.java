/*
 * Connects a fragment's view fields to the widgets in an inflated artist cover layout and later
 * disconnects them. The constructor looks up each widget by resource id in the given root view and
 * assigns it to the matching field of the target. unbind() then clears those same fields. The
 * constructor has to run first, and unbind() may run only once per binding.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class ArtistCoverPlaylistFragment_ViewBinding<T extends ArtistCoverPlaylistFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs; null means the bindings were already cleared.
   */
  protected T target;

  /**
   * Each lookup searches the source view tree by id, casts the result to the given widget class
   * and fails with an exception naming the field if the id is missing, so the layout must contain
   * all twelve ids.
   */
  @UiThread
  public ArtistCoverPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.artistImg = Utils.findRequiredViewAsType(source, R.id.artist_cover_img, "field 'artistImg'", ImageView.class);
    target.artistBack = Utils.findRequiredViewAsType(source, R.id.artist_cover_back, "field 'artistBack'", ImageView.class);
    target.artistSearch = Utils.findRequiredViewAsType(source, R.id.artist_cover_search, "field 'artistSearch'", ImageView.class);
    target.listOfTracks = Utils.findRequiredViewAsType(source, R.id.artist_cover_list_of_tracks, "field 'listOfTracks'", ListView.class);
    target.miniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mini_player_container_fragment, "field 'miniPlayerContainer'", LinearLayout.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.fragment_artist_search_no_result, "field 'noResult'", TextView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.artist_cover_more, "field 'moreButton'", ImageView.class);
    target.coverTop = Utils.findRequiredViewAsType(source, R.id.artistCoverTopHolder, "field 'coverTop'", RelativeLayout.class);
    target.coverBottom = Utils.findRequiredViewAsType(source, R.id.artistCoverBottomHolder, "field 'coverBottom'", LinearLayout.class);
    target.artistToolbar = Utils.findRequiredViewAsType(source, R.id.artistToolbar, "field 'artistToolbar'", LinearLayout.class);
    target.artistToolbarTitle = Utils.findRequiredViewAsType(source, R.id.artistCoverToolbarTitle, "field 'artistToolbarTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.fragment_artist_cover_edit_text, "field 'searchView'", SearchView.class);
  }

  /**
   * Sets every field assigned in the constructor back to null so the fragment stops pointing at
   * widgets of a view that is being destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.artistImg = null;
    target.artistBack = null;
    target.artistSearch = null;
    target.listOfTracks = null;
    target.miniPlayerContainer = null;
    target.noResult = null;
    target.moreButton = null;
    target.coverTop = null;
    target.coverBottom = null;
    target.artistToolbar = null;
    target.artistToolbarTitle = null;
    target.searchView = null;

    // Dropping the fragment reference here is what makes any later unbind() call fail.
    this.target = null;
  }
}
