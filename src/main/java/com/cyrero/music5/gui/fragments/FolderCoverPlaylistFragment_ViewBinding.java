/*
 * Connects the six annotated view fields of FolderCoverPlaylistFragment to views found by id in
 * the inflated root, and clears them again on unbind.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FolderCoverPlaylistFragment_ViewBinding<T extends FolderCoverPlaylistFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails with the quoted field name in its message if an id is missing
   * from the layout or has an incompatible view type.
   */
  @UiThread
  public FolderCoverPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.folderBack = Utils.findRequiredViewAsType(source, R.id.folder_cover_back, "field 'folderBack'", ImageView.class);
    target.listOfTracks = Utils.findRequiredViewAsType(source, R.id.folder_cover_list_of_tracks, "field 'listOfTracks'", ListView.class);
    target.miniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mini_player_container_fragment, "field 'miniPlayerContainer'", LinearLayout.class);
    target.folderTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title_folder_name, "field 'folderTopTitle'", TextView.class);
    target.folderSearchButton = Utils.findRequiredViewAsType(source, R.id.folder_cover_search, "field 'folderSearchButton'", ImageView.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.folder_cover_more, "field 'subMenuButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.folderBack = null;
    target.listOfTracks = null;
    target.miniPlayerContainer = null;
    target.folderTopTitle = null;
    target.folderSearchButton = null;
    target.subMenuButton = null;

    // Dropping the reference lets the fragment be collected and marks these bindings as cleared.
    this.target = null;
  }
}
