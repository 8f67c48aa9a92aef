/*
 * Connects a CoverPlaylistFragment's view fields to the views inside its inflated layout, and
 * later disconnects them. The constructor looks up each of the seventeen fields by resource id in
 * the source view and stores it on the target. unbind reverses this by setting the same fields to
 * null and then dropping the target, so a second unbind fails with an exception.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class CoverPlaylistFragment_ViewBinding<T extends CoverPlaylistFragment> implements Unbinder {
  /**
   * The bound fragment. The constructor sets it and unbind sets it to null, and unbind uses that
   * null to detect a repeated call.
   */
  protected T target;

  /**
   * Runs on the UI thread once source holds the inflated layout. Every lookup is required: if an
   * id is absent or its view has another class, Utils throws, and the error names the field from
   * the quoted description.
   */
  @UiThread
  public CoverPlaylistFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.cover_playlist_image_view, "field 'coverImageView'", ImageView.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.fragment_playlist_search_no_result, "field 'noResult'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.cover_playlist_image, "field 'image'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.cover_playlist_name, "field 'name'", TextView.class);
    target.editorName = Utils.findRequiredViewAsType(source, R.id.cover_playlist_editor_name, "field 'editorName'", TextView.class);
    target.tracksAndFans = Utils.findRequiredViewAsType(source, R.id.cover_playlist_tracks_fans, "field 'tracksAndFans'", TextView.class);
    // No class check here because toolbarView is declared as a plain View.
    target.toolbarView = Utils.findRequiredView(source, R.id.toolbar_view, "field 'toolbarView'");
    target.listHeader = Utils.findRequiredViewAsType(source, R.id.list_header_cover_playlist_fragment, "field 'listHeader'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.cover_playlist_list, "field 'list'", ListView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.cover_playlist_back_button, "field 'backButton'", ImageView.class);
    target.favoriteButton = Utils.findRequiredViewAsType(source, R.id.cover_playlist_favorite_button, "field 'favoriteButton'", ImageView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.cover_playlist_more_button, "field 'moreButton'", ImageView.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.cover_playlist_search_button, "field 'searchButton'", ImageView.class);
    target.coverTop = Utils.findRequiredViewAsType(source, R.id.coverTopHolder, "field 'coverTop'", FrameLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.fragment_playlist_cover_edit_text, "field 'searchView'", SearchView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cover_playlist_fragment_progress_bar, "field 'progressBar'", FrameLayout.class);
    target.albumToolbarTitle = Utils.findRequiredViewAsType(source, R.id.coverToolbarTitle, "field 'albumToolbarTitle'", TextView.class);
  }

  /**
   * Any subclass that overrides unbind must call this version, or the fields below stay bound to a
   * dead layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local so the check and the writes use one reference. A null here
    // means the bindings were already cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverImageView = null;
    target.noResult = null;
    target.image = null;
    target.name = null;
    target.editorName = null;
    target.tracksAndFans = null;
    target.toolbarView = null;
    target.listHeader = null;
    target.list = null;
    target.backButton = null;
    target.favoriteButton = null;
    target.moreButton = null;
    target.searchButton = null;
    target.coverTop = null;
    target.searchView = null;
    target.progressBar = null;
    target.albumToolbarTitle = null;

    // Cleared last, so the fragment no longer reaches its old views and any later unbind throws.
    this.target = null;
  }
}
