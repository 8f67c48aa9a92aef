/*
 * Keeps a seek bar and two time labels in step with PlayerController. It is its own Runnable: run
 * refreshes, then posts itself again 200 ms later on a shared static Handler, until stopTrack
 * removes the callbacks. The seek bar runs from 0 to 1000. User drags map that range onto the
 * current total duration and seek the player. Polling pauses while the bar is touched so refreshes
 * do not fight the finger, and restarts on release.
 */
package com.cyrero.music5.lock_protect.controller;

import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;

class MusicDurationController implements Runnable, SeekBar.OnSeekBarChangeListener {
    private static final int SEEK_BAR_MAX = 1000;
    private static final int FRESH_FREQUENCY = 200;
    private static final String DEFAULT_MUSIC_DURATION = "0:00";
    /**
     * Static and created without a Looper argument, so it binds to the looper of the thread that
     * first loads this class and is shared by all instances.
     */
    private static final Handler mHandler = new Handler();

    private TextView mEndTimeView;
    private TextView mStartTimeView;
    private SeekBar mProgressSeekBar;

    private long mTotalDuration;

    public MusicDurationController(SeekBar mProgressSeekBar, TextView mStartTimeView, TextView mEndTimeView) {
        this.mProgressSeekBar = mProgressSeekBar;
        this.mStartTimeView = mStartTimeView;
        this.mEndTimeView = mEndTimeView;
        this.mProgressSeekBar.setMax(SEEK_BAR_MAX);
        this.mProgressSeekBar.setOnSeekBarChangeListener(this);
    }

    public void startTrack() {
        // Removing pending callbacks before posting means repeated startTrack calls keep only one
        // polling loop alive.
        mHandler.removeCallbacks(this);
        mHandler.post(this);
    }

    public void startTrackDelay(long delay) {
        mHandler.postDelayed(this, delay);
    }

    public void stopTrack() {
        mHandler.removeCallbacks(this);
    }

    public void resetProgress() {
        stopTrack();
        mProgressSeekBar.setProgress(0);
    }

    @Override
    public void run() {
        freshDuration();
        mHandler.postDelayed(this, FRESH_FREQUENCY);
    }


    public void freshDuration() {
        mTotalDuration = PlayerController.getInstance().getDuration();
        int progress;
        // No known duration: labels show 0:00 and the bar is disabled so it cannot seek.
        if (mTotalDuration <= 0) {
            progress = 0;
            mStartTimeView.setText(Utilities.getPlayerFormattedTime(progress));
            mEndTimeView.setText(DEFAULT_MUSIC_DURATION);
            mProgressSeekBar.setEnabled(false);
        } else {
            long currentDuration = PlayerController.getInstance().getCurrentPlayingPosition();
            // Computed in long before the cast. For example, position 90000 of 180000 ms gives
            // 1000*90000/180000 = 500.
            progress = (int) (SEEK_BAR_MAX * currentDuration / mTotalDuration);
            ITrack metadata = PlayerController.getInstance().getCurrentPlayingTrack();
            // For non-local tracks, a positive metadata duration in seconds, times 1000, replaces
            // the player's value as the total.
            if (!metadata.isLocal()) {
                int duration = metadata.getDuration();
                if (duration > 0) {
                    // The overridden total is kept in mTotalDuration, so onProgressChanged maps
                    // user seeks against it too.
                    mTotalDuration = duration * 1000;
                    progress = (int) (SEEK_BAR_MAX * currentDuration / mTotalDuration);
                }
            }
            String curText = Utilities.getPlayerFormattedTime(currentDuration);
            String endText = Utilities.getPlayerFormattedTime(mTotalDuration);
            mStartTimeView.setText(curText);
            mEndTimeView.setText(endText);
            mProgressSeekBar.setEnabled(true);
        }
        mProgressSeekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes seek; setProgress calls from freshDuration also reach this listener
        // and must not move playback.
        if (fromUser) {
            // Progress 250 with a 180000 ms total seeks to 45000 ms. The total comes from the
            // latest refresh.
            int duration = (int) ((progress * mTotalDuration) / SEEK_BAR_MAX);
            PlayerController.getInstance().seekTo(duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopTrack();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startTrack();
    }
}
