/*
 * Binds SettingsActivity's annotated view fields for ButterKnife and clears them again. The
 * constructor looks each view up in source by id, checks its type and assigns it straight to the
 * activity's fields, which therefore must not be private. unbind sets every field and the stored
 * target to null, so it may run only once; a second call throws IllegalStateException.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.select_back_button_all_songs, "field 'backButton'", ImageView.class);
    target.musixMatchLogo = Utils.findRequiredViewAsType(source, R.id.musix_match_logo_link, "field 'musixMatchLogo'", ImageView.class);
    target.chooseLayoutText = Utils.findRequiredViewAsType(source, R.id.settings_choose_layout_text, "field 'chooseLayoutText'", TextView.class);
    target.chooseLayout = Utils.findRequiredViewAsType(source, R.id.settings_choose_layout, "field 'chooseLayout'", LinearLayout.class);
    target.chooseTheme = Utils.findRequiredViewAsType(source, R.id.settings_choose_theme, "field 'chooseTheme'", LinearLayout.class);
    target.chooseThemeText = Utils.findRequiredViewAsType(source, R.id.settings_choose_theme_text, "field 'chooseThemeText'", TextView.class);
    target.choosePlaybackMode = Utils.findRequiredViewAsType(source, R.id.settings_choose_playback_mode, "field 'choosePlaybackMode'", LinearLayout.class);
    target.choosePlaybackModeText = Utils.findRequiredViewAsType(source, R.id.settings_choose_playback_mode_text, "field 'choosePlaybackModeText'", TextView.class);
    target.displayLyrics = Utils.findRequiredViewAsType(source, R.id.display_lyrics, "field 'displayLyrics'", SwitchCompat.class);
    target.downloadMetadata = Utils.findRequiredViewAsType(source, R.id.download_metadata, "field 'downloadMetadata'", SwitchCompat.class);
    target.fadeOut = Utils.findRequiredViewAsType(source, R.id.fade_out, "field 'fadeOut'", SwitchCompat.class);
    target.downloadMetadataWifi = Utils.findRequiredViewAsType(source, R.id.download_wifi_only_metadata, "field 'downloadMetadataWifi'", SwitchCompat.class);
    target.downloadLyricsWifi = Utils.findRequiredViewAsType(source, R.id.download_wifi_only_lyrics, "field 'downloadLyricsWifi'", SwitchCompat.class);
    target.quickPlayLockScreen = Utils.findRequiredViewAsType(source, R.id.quick_play_lockscreen, "field 'quickPlayLockScreen'", SwitchCompat.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    target.mAudioTune = Utils.findRequiredViewAsType(source, R.id.settings_tune_audio_layout, "field 'mAudioTune'", LinearLayout.class);
    target.mAudioTuning = Utils.findRequiredViewAsType(source, R.id.settings_audio_tuning, "field 'mAudioTuning'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.musixMatchLogo = null;
    target.chooseLayoutText = null;
    target.chooseLayout = null;
    target.chooseTheme = null;
    target.chooseThemeText = null;
    target.choosePlaybackMode = null;
    target.choosePlaybackModeText = null;
    target.displayLyrics = null;
    target.downloadMetadata = null;
    target.fadeOut = null;
    target.downloadMetadataWifi = null;
    target.downloadLyricsWifi = null;
    target.quickPlayLockScreen = null;
    target.appVersion = null;
    target.mAudioTune = null;
    target.mAudioTuning = null;

    // Clearing the target marks this binding as used, which the check above relies on.
    this.target = null;
  }
}
