/*
 * Drives the lock-screen music panel. attach binds the views with ButterKnife, builds a
 * MusicDurationController for the progress bar and a VolumeController for the volume bar, and
 * registers a receiver for the player's change broadcasts. attach must run before any other
 * method, because the views and controllers are set there. refreshUI pulls the whole state from
 * PlayerController, while broadcasts update only the track info or the play button and polling.
 * The buttons forward to PlayerController, and detach unregisters the receiver and stops polling.
 */
package com.cyrero.music5.lock_protect.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.DimensionUtils;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MusicPartController {

    private Activity mActivity;
    private BroadcastReceiver mReceiver;
    private VolumeController volumeController;
    private MusicDurationController mDurationController;

    /**
     * Package-private so MusicPartController_ViewBinding can assign these fields.
     */
    @BindView(R.id.track_image) ImageView mTrackImageView;
    @BindView(R.id.track_name) TextView mTrackNameView;
    @BindView(R.id.track_author) TextView mTrackAuthorView;
    @BindView(R.id.current_duration) TextView mCurrentDurationView;
    @BindView(R.id.left_duration) TextView mLeftDurationView;
    @BindView(R.id.progress_seek_bar) SeekBar mProgressSeekBar;
    @BindView(R.id.volume_seek_bar) SeekBar mVolumeSeekBar;
    @BindView(R.id.btn_previous) ImageView mPreviousBtn;
    @BindView(R.id.btn_play) ImageView mPlayBtn;
    @BindView(R.id.btn_next) ImageView mNextBtn;


    public void attach(Activity activity, View view) {
        this.mActivity = activity;
        initView(view);
        mDurationController = new MusicDurationController(mProgressSeekBar, mCurrentDurationView, mLeftDurationView);
        registerMusicChangeReceiver();
        volumeController = new VolumeController();
        volumeController.attach(activity, mVolumeSeekBar);
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
    }

    private void registerMusicChangeReceiver() {
        // The null check prevents registering twice; unRegisterMusicChangeReceiver resets the
        // field so registration can happen again.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("playing_track_changed".equals(action)) {
                        onMusicChanged();
                    } else if ("playing_state_changed".equals(action)) {
                        onMusicStateChanged();
                    } else if ("playing_mode_changed".equals(action)) {
                        onMusicModeChanged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("playing_state_changed");
            filter.addAction("playing_track_changed");
            filter.addAction("playing_mode_changed");
            // Registered on the activity, so it must be unregistered before that activity is
            // destroyed, which detach does.
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    private void unRegisterMusicChangeReceiver() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public void refreshUI() {
        ITrack currentMusic = PlayerController.getInstance().getCurrentPlayingTrack();
        setTrackInfo(currentMusic);
        boolean anyPlayerPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
        if (anyPlayerPlaying) {
            // Playing starts the polling loop; otherwise one refresh shows the paused position
            // without scheduling more.
            mDurationController.startTrack();
        } else {
            mDurationController.freshDuration();
        }
        setPlayStateUI(anyPlayerPlaying);
    }

    private void setPlayStateUI(boolean play) {
        // Playing shows btn_pauseplay; stopped shows btn_playing.
        mPlayBtn.setImageResource(play ? R.drawable.btn_pauseplay : R.drawable.btn_playing);
    }

    @OnClick(R.id.btn_play)
    public void playOrPause() {
        // The button image is not changed here; onMusicStateChanged or refreshUI updates it.
        boolean anyPlayerPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
        if (anyPlayerPlaying) {
            PlayerController.getInstance().pause();
        } else {
            PlayerController.getInstance().resumePlay();
        }
    }

    @OnClick(R.id.btn_next)
    public void playNext() {
        // Stops polling and zeroes the bar so the old track's position is not shown. Polling
        // resumes through onMusicStateChanged or refreshUI.
        mDurationController.resetProgress();
        PlayerController.getInstance().skipNext();
    }

    @OnClick(R.id.btn_previous)
    public void playPrevious() {
        mDurationController.resetProgress();
        PlayerController.getInstance().skipPrevious();
    }

    private void onMusicStateChanged() {
        boolean anyPlayerPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
        setPlayStateUI(anyPlayerPlaying);
        if (anyPlayerPlaying) {
            // The delay matches the 200 ms refresh period of MusicDurationController.
            mDurationController.startTrackDelay(200);
        } else {
            mDurationController.stopTrack();
        }
    }

    private void onMusicChanged() {
        ITrack currentMusic = PlayerController.getInstance().getCurrentPlayingTrack();
        setTrackInfo(currentMusic);
    }

    private void setTrackInfo(ITrack track) {
        // A null track leaves the previous title, artist and image on screen.
        if (track != null) {
            mTrackNameView.setText(Utilities.shortenTextUsingLimit(track.getTitle(), 30));
            mTrackAuthorView.setText(track.getArtistName());
            setTrackImage(track);
        }
    }

    private void setTrackImage(ITrack track) {
        // A null or empty cover, or a null RequestCreator, falls back to the default medium track
        // image.
        if (track.getCoverImage() != null && !track.getCoverImage().isEmpty()) {
            RequestCreator creator = Utilities.getRequestCreator(getActivity(), track.getCoverImage(), track.isLocal(), DataSaverController.getInstance().shouldApplicationDownloadImgs(), Utilities.ImageToLoad.TRACK);
            if (creator == null) {
                mTrackImageView.setImageResource(Utilities.getDefaultTrackImageMedium());
            } else {
                // Crops to fit with 8 dp rounded corners, shows the default image on error, and
                // uses no placeholder.
                creator.fit().centerCrop().transform(new RoundedCornersTransformation(DimensionUtils.dp2pt(8), 0)).error(Utilities.getDefaultTrackImageMedium()).placeholder(null).into(mTrackImageView);
            }
        } else {
            mTrackImageView.setImageResource(Utilities.getDefaultTrackImageMedium());
        }
    }

    /**
     * Mode broadcasts are received but change nothing on this panel.
     */
    private void onMusicModeChanged() {

    }

    public void detach() {
        volumeController.detach();
        // mActivity is set only by attach, so the receiver and polling are torn down only after an
        // attach.
        if (mActivity != null) {
            unRegisterMusicChangeReceiver();
            mDurationController.stopTrack();
        }
    }

    private Activity getActivity() {
        return mActivity;
    }
}
