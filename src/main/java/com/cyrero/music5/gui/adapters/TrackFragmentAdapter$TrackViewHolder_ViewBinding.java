/*
 * Binds the child views of one track row to the public and package fields of a track row holder,
 * and clears them again on unbind. The constructor stores the holder and looks up every field's
 * view by id inside the row's root view. unbind nulls the same fields and drops the holder, so it
 * can run only once per binding.
 */
package com.cyrero.music5.gui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.view.AnimationLoader;

/**
 * Generic over the holder type, so one binding serves the holder class and any subclass of it.
 */
public class TrackFragmentAdapter$TrackViewHolder_ViewBinding<T extends TrackFragmentAdapter.TrackViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TrackFragmentAdapter$TrackViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.trackTitle = Utils.findRequiredViewAsType(source, R.id.track_item_title, "field 'trackTitle'", TextView.class);
    target.trackArtist = Utils.findRequiredViewAsType(source, R.id.track_item_artist, "field 'trackArtist'", TextView.class);
    target.trackImage = Utils.findRequiredViewAsType(source, R.id.track_item_image, "field 'trackImage'", ImageView.class);
    target.trackLocalDefault = Utils.findRequiredViewAsType(source, R.id.track_badge_local, "field 'trackLocalDefault'", ImageView.class);
    target.trackFavorite = Utils.findRequiredViewAsType(source, R.id.track_badge_favorite, "field 'trackFavorite'", ImageView.class);
    target.trackNowPlaying = Utils.findRequiredViewAsType(source, R.id.track_badge_now_playing, "field 'trackNowPlaying'", AnimationLoader.class);
    target.subMenuButton = Utils.findRequiredViewAsType(source, R.id.sub_menu_track, "field 'subMenuButton'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox_track, "field 'checkbox'", CheckBox.class);
    target.libraryTrackItem = Utils.findRequiredViewAsType(source, R.id.rl_library_track_item, "field 'libraryTrackItem'", LinearLayout.class);
    target.trackLine = Utils.findRequiredView(source, R.id.line_track, "field 'trackLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws instead of silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trackTitle = null;
    target.trackArtist = null;
    target.trackImage = null;
    target.trackLocalDefault = null;
    target.trackFavorite = null;
    target.trackNowPlaying = null;
    target.subMenuButton = null;
    target.checkbox = null;
    target.libraryTrackItem = null;
    target.trackLine = null;

    this.target = null;
  }
}
