/*
 * Binds the four view fields of a MyPlaylistsFragment to views found under an inflated layout, and
 * clears them on unbind. Construct once after inflation, then unbind at most once; a second call
 * throws.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class MyPlaylistsFragment_ViewBinding<T extends MyPlaylistsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyPlaylistsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.myPlaylist = Utils.findRequiredViewAsType(source, R.id.my_playlists, "field 'myPlaylist'", ListView.class);
    target.backMyPlaylist = Utils.findRequiredViewAsType(source, R.id.back_button_my_music, "field 'backMyPlaylist'", ImageView.class);
    target.emptyPlaylists = Utils.findRequiredViewAsType(source, R.id.empty_folder_layout_myplalists, "field 'emptyPlaylists'", RelativeLayout.class);
    // Looked up here in this code, before the fragment's onCreateView reads any of these fields.
    target.myPlaylistFragmentTitle = Utils.findRequiredViewAsType(source, R.id.my_playlist_fragment_title, "field 'myPlaylistFragmentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check makes a repeated unbind fail instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myPlaylist = null;
    target.backMyPlaylist = null;
    target.emptyPlaylists = null;
    target.myPlaylistFragmentTitle = null;

    // Dropping target is what arms the check above for any later call.
    this.target = null;
  }
}
