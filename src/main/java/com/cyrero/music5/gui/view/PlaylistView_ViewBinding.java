package com.cyrero.music5.gui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Binds coverImage inside the inflated playlist_view. It is required and must be an ImageView.
 */
public class PlaylistView_ViewBinding<T extends PlaylistView> implements Unbinder {
  protected T target;

  @UiThread
  public PlaylistView_ViewBinding(T target, View source) {
    this.target = target;

    target.coverImage = Utils.findRequiredViewAsType(source, R.id.playlist_cover_image, "field 'coverImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverImage = null;

    this.target = null;
  }
}
