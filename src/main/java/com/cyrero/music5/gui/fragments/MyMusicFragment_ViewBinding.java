/*
 * Binds the view fields of a MyMusicFragment to views found in an inflated layout, and later
 * clears them. The constructor looks up each id under source and assigns the match to the matching
 * field on target. unbind nulls those same fields and drops target, so it must follow the
 * constructor and may run only once per binding.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class MyMusicFragment_ViewBinding<T extends MyMusicFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null is the marker that the bindings were already
   * cleared.
   */
  protected T target;

  @UiThread
  public MyMusicFragment_ViewBinding(T target, View source) {
    // Kept so unbind can reach the same fragment's fields without being handed it again.
    this.target = target;

    // Each lookup passes a field description that ButterKnife uses in its exception message when
    // the id is missing under source or the view is not of the requested class.
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.my_music_user_email, "field 'userEmail'", TextView.class);
    target.myMusicUserAvatar = Utils.findRequiredViewAsType(source, R.id.my_music_user_avatar, "field 'myMusicUserAvatar'", ImageView.class);
    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.my_music_user_settings, "field 'settingsButton'", ImageView.class);
    target.libraryButton = Utils.findRequiredViewAsType(source, R.id.my_music_my_playlists, "field 'libraryButton'", LinearLayout.class);
    target.userFlowImage = Utils.findRequiredViewAsType(source, R.id.my_music_flow, "field 'userFlowImage'", ImageView.class);
    target.userFlowButton = Utils.findRequiredViewAsType(source, R.id.my_music_flow_button, "field 'userFlowButton'", ImageView.class);
    target.userFlowButtonNext = Utils.findRequiredViewAsType(source, R.id.my_music_button_next, "field 'userFlowButtonNext'", ImageView.class);
    target.trackTitle = Utils.findRequiredViewAsType(source, R.id.track_title, "field 'trackTitle'", TextView.class);
    target.myMusicDeezerConnecting = Utils.findRequiredViewAsType(source, R.id.my_music_deezer_connecting, "field 'myMusicDeezerConnecting'", FrameLayout.class);
    target.noConnectionView = Utils.findRequiredViewAsType(source, R.id.rl_no_connection, "field 'noConnectionView'", RelativeLayout.class);
    target.mCouldNotConnectView = Utils.findRequiredViewAsType(source, R.id.rl_couldnt_connect, "field 'mCouldNotConnectView'", RelativeLayout.class);
    target.mTryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'mTryAgainButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly here instead of silently nulling fields of a fragment that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the fragment's references to the views of this layout, so
    // the fragment does not keep them after its view is gone.
    target.userEmail = null;
    target.myMusicUserAvatar = null;
    target.settingsButton = null;
    target.libraryButton = null;
    target.userFlowImage = null;
    target.userFlowButton = null;
    target.userFlowButtonNext = null;
    target.trackTitle = null;
    target.myMusicDeezerConnecting = null;
    target.noConnectionView = null;
    target.mCouldNotConnectView = null;
    target.mTryAgainButton = null;

    // Clearing target makes any later unbind hit the check above.
    this.target = null;
  }
}
