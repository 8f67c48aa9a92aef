/*
 * Binds the GenreCoverPlaylistFragment fields in the ButterKnife style. The constructor looks up
 * each view by id in the inflated layout and assigns it to the matching field of the target.
 * unbind sets every field to null and drops the target.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class GenreCoverPlaylistFragment_ViewBinding<T extends GenreCoverPlaylistFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails, naming the field, when the id is missing from the layout or the
   * view has another type, so the layout must contain all ten ids.
   */
  @UiThread
  public GenreCoverPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.genreImg = Utils.findRequiredViewAsType(source, R.id.genre_cover_img, "field 'genreImg'", ImageView.class);
    target.genreBack = Utils.findRequiredViewAsType(source, R.id.genre_cover_back, "field 'genreBack'", ImageView.class);
    target.listOfTracks = Utils.findRequiredViewAsType(source, R.id.genre_cover_list_of_tracks, "field 'listOfTracks'", ListView.class);
    target.miniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mini_player_container_fragment, "field 'miniPlayerContainer'", LinearLayout.class);
    target.genreSearchButton = Utils.findRequiredViewAsType(source, R.id.genre_cover_search, "field 'genreSearchButton'", ImageView.class);
    target.genreCoverMoreButton = Utils.findRequiredViewAsType(source, R.id.genre_cover_more, "field 'genreCoverMoreButton'", ImageView.class);
    target.coverTop = Utils.findRequiredViewAsType(source, R.id.genreCoverTopHolder, "field 'coverTop'", RelativeLayout.class);
    target.coverBottom = Utils.findRequiredViewAsType(source, R.id.genreCoverBottomHolder, "field 'coverBottom'", LinearLayout.class);
    target.genreToolbar = Utils.findRequiredViewAsType(source, R.id.genreToolbar, "field 'genreToolbar'", LinearLayout.class);
    target.genreToolbarTitle = Utils.findRequiredViewAsType(source, R.id.genreCoverToolbarTitle, "field 'genreToolbarTitle'", TextView.class);
  }

  /**
   * Clearing target makes a second call throw instead of silently running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.genreImg = null;
    target.genreBack = null;
    target.listOfTracks = null;
    target.miniPlayerContainer = null;
    target.genreSearchButton = null;
    target.genreCoverMoreButton = null;
    target.coverTop = null;
    target.coverBottom = null;
    target.genreToolbar = null;
    target.genreToolbarTitle = null;

    this.target = null;
  }
}
