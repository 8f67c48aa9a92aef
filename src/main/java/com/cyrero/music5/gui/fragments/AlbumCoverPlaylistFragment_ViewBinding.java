/*
 * Binds the views of an AlbumCoverPlaylistFragment layout to the fragment's fields with
 * ButterKnife and clears them again on unbind. The constructor must run before the fragment
 * touches those fields, and unbind may run only once per binding.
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

public class AlbumCoverPlaylistFragment_ViewBinding<T extends AlbumCoverPlaylistFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumCoverPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.albumImg = Utils.findRequiredViewAsType(source, R.id.album_cover_img, "field 'albumImg'", ImageView.class);
    target.albumBack = Utils.findRequiredViewAsType(source, R.id.album_cover_back, "field 'albumBack'", ImageView.class);
    target.albumSearch = Utils.findRequiredViewAsType(source, R.id.album_cover_search, "field 'albumSearch'", ImageView.class);
    target.listOfTracks = Utils.findRequiredViewAsType(source, R.id.album_cover_list_of_tracks, "field 'listOfTracks'", ListView.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.fragment_album_search_no_result, "field 'noResult'", TextView.class);
    target.miniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mini_player_container_fragment, "field 'miniPlayerContainer'", LinearLayout.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.album_cover_more, "field 'moreButton'", ImageView.class);
    target.coverTop = Utils.findRequiredViewAsType(source, R.id.albumCoverTopHolder, "field 'coverTop'", RelativeLayout.class);
    target.coverBottom = Utils.findRequiredViewAsType(source, R.id.albumCoverBottomHolder, "field 'coverBottom'", LinearLayout.class);
    target.albumToolbar = Utils.findRequiredViewAsType(source, R.id.albumToolbar, "field 'albumToolbar'", LinearLayout.class);
    target.albumToolbarTitle = Utils.findRequiredViewAsType(source, R.id.albumCoverToolbarTitle, "field 'albumToolbarTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.fragment_album_cover_edit_text, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.albumImg = null;
    target.albumBack = null;
    target.albumSearch = null;
    target.listOfTracks = null;
    target.noResult = null;
    target.miniPlayerContainer = null;
    target.moreButton = null;
    target.coverTop = null;
    target.coverBottom = null;
    target.albumToolbar = null;
    target.albumToolbarTitle = null;
    target.searchView = null;

    // Clearing target is what lets a repeated unbind be detected.
    this.target = null;
  }
}
