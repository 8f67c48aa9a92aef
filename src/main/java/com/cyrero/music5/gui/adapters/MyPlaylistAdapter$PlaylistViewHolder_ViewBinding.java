/*
 * Connects the views of one playlist row layout to the fields of a
 * MyPlaylistAdapter.PlaylistViewHolder and releases them again. The constructor looks up each id
 * in the source view and assigns it, failing if a view is missing or has the wrong type. unbind
 * clears those same fields and the target, so a second call throws IllegalStateException.
 */
package com.cyrero.music5.gui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class MyPlaylistAdapter$PlaylistViewHolder_ViewBinding<T extends MyPlaylistAdapter.PlaylistViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyPlaylistAdapter$PlaylistViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view cannot be cast, so
    // the layout must contain all five ids.
    target.myPlaylistTitle = Utils.findRequiredViewAsType(source, R.id.my_playlist_title, "field 'myPlaylistTitle'", TextView.class);
    target.myPlaylistNumOfTracks = Utils.findRequiredViewAsType(source, R.id.my_playlist_number_of_tracks, "field 'myPlaylistNumOfTracks'", TextView.class);
    target.myPlaylistItem = Utils.findRequiredViewAsType(source, R.id.my_playlist_layout, "field 'myPlaylistItem'", LinearLayout.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.sub_menu_my_playlist, "field 'subMenuButton'", ImageView.class);
    target.myPlaylistImage = Utils.findRequiredViewAsType(source, R.id.my_playlist_image, "field 'myPlaylistImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myPlaylistTitle = null;
    target.myPlaylistNumOfTracks = null;
    target.myPlaylistItem = null;
    target.subMenuButton = null;
    target.myPlaylistImage = null;

    // Clearing target is what makes a repeated unbind throw at the check above.
    this.target = null;
  }
}
