/*
 * Finds each view that the mini and full-screen player need inside one root view and stores it in
 * the matching field of a MiniPlayerFragment, then clears those fields on request. The constructor
 * does every lookup at once, so the target's fields can be used as soon as it returns. unbind()
 * reverses that and spends the binding: it must come after construction and only once, since a
 * second call finds target null and throws.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Typed on T so that a subclass of MiniPlayerFragment is bound by the same code. The views
 * themselves stay owned by the hierarchy under source.
 */
public class MiniPlayerFragment_ViewBinding<T extends MiniPlayerFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind(), and null afterwards to mark the binding as spent.
     * It is protected so a subclass's unbind, which must call this one, can still reach it.
     */
    protected T target;

    /**
     * Must run on the main thread because it touches views. Lookups go through findViewById on
     * source, so source must be the root of, or contain, the inflated player layout. Every id is
     * required: a missing view or a view of another class makes findRequiredViewAsType throw
     * IllegalStateException, with the quoted field description in its message. Fields assigned
     * before the failing line keep their values.
     */
    @UiThread
    public MiniPlayerFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Mini-player part. Its previous and next controls are bound as LinearLayout, not
        // ImageView, so a layout that changes their type must change these class arguments too, or
        // the cast check throws.
        target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.mini_player_view, "field 'miniPlayerView'", LinearLayout.class);
        target.miniProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_mini_player, "field 'miniProgressBar'", ProgressBar.class);
        target.miniPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.track_button_play_pause, "field 'miniPlayPauseButton'", ImageView.class);
        target.miniIvSkipPrevious = Utils.findRequiredViewAsType(source, R.id.track_button_previous, "field 'miniIvSkipPrevious'", LinearLayout.class);
        target.miniIvSkipNext = Utils.findRequiredViewAsType(source, R.id.track_button_next, "field 'miniIvSkipNext'", LinearLayout.class);
        target.miniTvTrackTitle = Utils.findRequiredViewAsType(source, R.id.track_item_title, "field 'miniTvTrackTitle'", TextView.class);
        target.miniTvTrackArtist = Utils.findRequiredViewAsType(source, R.id.track_item_artist, "field 'miniTvTrackArtist'", TextView.class);
        target.miniLibraryTrackItem = Utils.findRequiredViewAsType(source, R.id.ll_library_track_item, "field 'miniLibraryTrackItem'", LinearLayout.class);
        target.miniTrackItemImage = Utils.findRequiredViewAsType(source, R.id.track_item_image, "field 'miniTrackItemImage'", ImageView.class);
        target.miniRlLibraryTrackItem = Utils.findRequiredViewAsType(source, R.id.rl_library_track_item, "field 'miniRlLibraryTrackItem'", RelativeLayout.class);
        // Full-player part from here on. Fields such as playPauseButton and ivSkipNext are
        // separate from the mini-player fields above, even where they play the same role.
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.customViewPager = Utils.findRequiredViewAsType(source, R.id.player_view_pager, "field 'customViewPager'", ViewPager.class);
        target.tvTrackTitlePlay = Utils.findRequiredViewAsType(source, R.id.player_track_title, "field 'tvTrackTitlePlay'", TextView.class);
        target.trackTitleFullscreen = Utils.findRequiredViewAsType(source, R.id.player_track_title_fullscreen, "field 'trackTitleFullscreen'", TextView.class);
        target.artistNameFullscreen = Utils.findRequiredViewAsType(source, R.id.player_artist_name_fullscreen, "field 'artistNameFullscreen'", TextView.class);
        target.tvTrackArtistPlay = Utils.findRequiredViewAsType(source, R.id.player_artist_name, "field 'tvTrackArtistPlay'", TextView.class);
        target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playPauseButton'", ImageView.class);
        target.fullScreenButton = Utils.findRequiredViewAsType(source, R.id.full_screen_button, "field 'fullScreenButton'", ImageView.class);
        target.exitFullscreenButton = Utils.findRequiredViewAsType(source, R.id.exit_full_screen_button, "field 'exitFullscreenButton'", ImageView.class);
        target.withoutLyrics = Utils.findRequiredViewAsType(source, R.id.title_track_without_lyrics, "field 'withoutLyrics'", LinearLayout.class);
        target.withLyrics = Utils.findRequiredViewAsType(source, R.id.title_track_with_lyrics, "field 'withLyrics'", LinearLayout.class);
        target.lyricsFullscreenLayout = Utils.findRequiredViewAsType(source, R.id.lyrics_fullscreen_layout, "field 'lyricsFullscreenLayout'", LinearLayout.class);
        target.addToPlaylist = Utils.findRequiredViewAsType(source, R.id.add_to_playlist_button, "field 'addToPlaylist'", ImageView.class);
        // toolbar, a Toolbar, and toolBar further down, a LinearLayout from another id, differ
        // only in letter case. An edit must pick the right one by its type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.player_toolbar, "field 'toolbar'", Toolbar.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.show_track_seeker, "field 'seekBar'", SeekBar.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time_player, "field 'tvStartTime'", TextView.class);
        target.tvFinalTime = Utils.findRequiredViewAsType(source, R.id.tv_final_time_player, "field 'tvFinalTime'", TextView.class);
        target.ivSkipPrevious = Utils.findRequiredViewAsType(source, R.id.iv_skip_previous_player, "field 'ivSkipPrevious'", LinearLayout.class);
        target.ivSkipNext = Utils.findRequiredViewAsType(source, R.id.iv_skip_next_player, "field 'ivSkipNext'", LinearLayout.class);
        target.ivShuffleIcon = Utils.findRequiredViewAsType(source, R.id.iv_shuffle_icon_player, "field 'ivShuffleIcon'", ImageView.class);
        target.lyricsFullScreen = Utils.findRequiredViewAsType(source, R.id.lyrics_full_screen, "field 'lyricsFullScreen'", TextView.class);
        target.dropPlayerArrow = Utils.findRequiredViewAsType(source, R.id.drop_player_arrow, "field 'dropPlayerArrow'", ImageView.class);
        target.shareSongIcon = Utils.findRequiredViewAsType(source, R.id.share_song_icon_player, "field 'shareSongIcon'", ImageView.class);
        target.favoriteSongIcon = Utils.findRequiredViewAsType(source, R.id.favorite_song_player, "field 'favoriteSongIcon'", ImageView.class);
        target.addToQueue = Utils.findRequiredViewAsType(source, R.id.add_to_queue_player_icon, "field 'addToQueue'", ImageView.class);
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.more_button_icon, "field 'moreButton'", ImageView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.drag_and_drop_playlist, "field 'toolBar'", LinearLayout.class);
        target.rvLyrics = Utils.findRequiredViewAsType(source, R.id.fullscreenLyricsRecyclerView, "field 'rvLyrics'", RecyclerView.class);
        target.tvPreviousLyric = Utils.findRequiredViewAsType(source, R.id.lyrics_text_previous, "field 'tvPreviousLyric'", TextView.class);
        target.tvCurrentLyric = Utils.findRequiredViewAsType(source, R.id.lyrics_text_current, "field 'tvCurrentLyric'", TextView.class);
        // The stub itself is bound. Once it is inflated it leaves the hierarchy, and this field
        // still refers to the detached stub, because lookups happen only in this constructor.
        target.adStub = Utils.findRequiredViewAsType(source, R.id.vs_ad, "field 'adStub'", ViewStub.class);
    }

    /**
     * Drops every view reference so the fragment no longer keeps these views reachable through its
     * fields. The guard makes a repeated call fail at once instead of writing into a null target.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Read into a local because this.target is cleared at the end.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field set in the constructor needs a matching line here, or that view stays
        // reachable from the fragment after unbind.
        target.miniPlayerView = null;
        target.miniProgressBar = null;
        target.miniPlayPauseButton = null;
        target.miniIvSkipPrevious = null;
        target.miniIvSkipNext = null;
        target.miniTvTrackTitle = null;
        target.miniTvTrackArtist = null;
        target.miniLibraryTrackItem = null;
        target.miniTrackItemImage = null;
        target.miniRlLibraryTrackItem = null;
        target.background = null;
        target.customViewPager = null;
        target.tvTrackTitlePlay = null;
        target.trackTitleFullscreen = null;
        target.artistNameFullscreen = null;
        target.tvTrackArtistPlay = null;
        target.playPauseButton = null;
        target.fullScreenButton = null;
        target.exitFullscreenButton = null;
        target.withoutLyrics = null;
        target.withLyrics = null;
        target.lyricsFullscreenLayout = null;
        target.addToPlaylist = null;
        target.toolbar = null;
        target.seekBar = null;
        target.tvStartTime = null;
        target.tvFinalTime = null;
        target.ivSkipPrevious = null;
        target.ivSkipNext = null;
        target.ivShuffleIcon = null;
        target.lyricsFullScreen = null;
        target.dropPlayerArrow = null;
        target.shareSongIcon = null;
        target.favoriteSongIcon = null;
        target.addToQueue = null;
        target.moreButton = null;
        target.toolBar = null;
        target.rvLyrics = null;
        target.tvPreviousLyric = null;
        target.tvCurrentLyric = null;
        target.adStub = null;

        // Cleared last, so the null check above trips on any later call.
        this.target = null;
    }
}
