/*
 * Connects PreviewActivity's four view fields to their views in the layout when constructed, and
 * sets them back to null on unbind.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Keeps the activity until unbind; each lookup fails if its view id is missing or the view has the
 * wrong type.
 */
public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.preview_seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvTrackTitle = Utils.findRequiredViewAsType(source, R.id.preview_track_title, "field 'tvTrackTitle'", TextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.preview_artist_name, "field 'tvArtistName'", TextView.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.preview_play_pause_button, "field 'ivPlayPause'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Afterwards the activity's view fields are null, so any later use of them fails.
    target.seekBar = null;
    target.tvTrackTitle = null;
    target.tvArtistName = null;
    target.ivPlayPause = null;

    this.target = null;
  }
}
