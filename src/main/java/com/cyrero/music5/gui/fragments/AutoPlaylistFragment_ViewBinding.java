/*
 * Connects an automatic-playlist fragment's fields to the widgets of its inflated layout and
 * clears them again. The constructor finds each widget by resource id under the given root view
 * and stores it in the target's field. unbind() nulls the same fields and the target reference.
 * The constructor must run before unbind(), and unbind() may be called only once.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.view.GeneratePlaylistCoverView;

public class AutoPlaylistFragment_ViewBinding<T extends AutoPlaylistFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind(); unbind() uses it to detect a second call.
   */
  protected T target;

  @UiThread
  public AutoPlaylistFragment_ViewBinding(T target, View source) {
    // Every lookup here is required: if the layout lacks any of these fifteen ids, binding fails
    // with an exception naming the field, so the layout and the fields must be kept in step.
    this.target = target;

    target.autoPlaylistCoverEmptyName = Utils.findRequiredViewAsType(source, R.id.auto_playlist_cover_empty_name, "field 'autoPlaylistCoverEmptyName'", TextView.class);
    target.listOfTrack = Utils.findRequiredViewAsType(source, R.id.auto_playlist_cover_list_of_tracks, "field 'listOfTrack'", ListView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.auto_playlist_cover_back, "field 'backButton'", ImageView.class);
    target.emptyAutoPlaylistBack = Utils.findRequiredViewAsType(source, R.id.empty_auto_playlist_back_button, "field 'emptyAutoPlaylistBack'", ImageView.class);
    target.coverSearchButton = Utils.findRequiredViewAsType(source, R.id.auto_playlist_cover_search, "field 'coverSearchButton'", ImageView.class);
    target.miniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mini_player_container_fragment, "field 'miniPlayerContainer'", LinearLayout.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.auto_playlist_cover_more, "field 'subMenuButton'", ImageView.class);
    target.emptyAutoPlaylist = Utils.findRequiredViewAsType(source, R.id.empty_auto_playlist, "field 'emptyAutoPlaylist'", RelativeLayout.class);
    target.autoPlaylistCover = Utils.findRequiredViewAsType(source, R.id.auto_playlist_cove, "field 'autoPlaylistCover'", LinearLayout.class);
    target.coverTop = Utils.findRequiredViewAsType(source, R.id.coverTopHolder, "field 'coverTop'", RelativeLayout.class);
    target.playlistToolbar = Utils.findRequiredViewAsType(source, R.id.playlistToolbar, "field 'playlistToolbar'", LinearLayout.class);
    target.playlistCoverView = Utils.findRequiredViewAsType(source, R.id.autoPlaylistCoverView, "field 'playlistCoverView'", GeneratePlaylistCoverView.class);
    // Found without a type check and assigned as a plain View, unlike the other fields, which are
    // cast to a specific widget class.
    target.toolbarBackground = Utils.findRequiredView(source, R.id.autoPlaylistToolbarBackgroundView, "field 'toolbarBackground'");
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.playlistToolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.auto_playlist_fragment_progress_bar, "field 'progressBar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws when the bindings were already cleared, so calling unbind() twice is an error rather
    // than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.autoPlaylistCoverEmptyName = null;
    target.listOfTrack = null;
    target.backButton = null;
    target.emptyAutoPlaylistBack = null;
    target.coverSearchButton = null;
    target.miniPlayerContainer = null;
    target.subMenuButton = null;
    target.emptyAutoPlaylist = null;
    target.autoPlaylistCover = null;
    target.coverTop = null;
    target.playlistToolbar = null;
    target.playlistCoverView = null;
    target.toolbarBackground = null;
    target.toolbarTitle = null;
    target.progressBar = null;

    // Clearing target last lets the field resets above use it and makes any later unbind() call
    // throw.
    this.target = null;
  }
}
