/*
 * Keeps a SeekBar and the music stream volume in step both ways. attach must run before anything
 * else: it takes the AudioManager, sets the bar's range and position from the stream, makes this
 * object the bar's listener and registers a receiver for volume broadcasts. Moving the bar sets
 * the stream volume, and each broadcast moves the bar. detach unregisters the receiver through the
 * bar's context.
 */
package com.cyrero.music5.lock_protect.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.SeekBar;

public class VolumeController implements SeekBar.OnSeekBarChangeListener {
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;


    private SeekBar mSeekBar;
    private AudioManager mAudioManager;
    private BroadcastReceiver mVolumeObserver;

    public void attach(Context context, SeekBar seekBar)
    {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSeekBar = seekBar;

        initView();

        registerVolumeObserver(context);
    }

    private void initView() {
        // Max is set before progress so the current volume is placed within the stream's own
        // range, e.g. 0 to 15, rather than the bar's earlier max.
        mSeekBar.setMax(mAudioManager.getStreamMaxVolume(STREAM_TYPE));
        mSeekBar.setProgress(mAudioManager.getStreamVolume(STREAM_TYPE));
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setProgress calls made by the receiver also reach
        // setStreamVolume.
        mAudioManager.setStreamVolume(STREAM_TYPE, progress,AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // Keeps the seek bar in sync with volume changes made elsewhere
    private void registerVolumeObserver(Context context) {
        if ( mVolumeObserver == null ) {
            mVolumeObserver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mSeekBar.setProgress(mAudioManager.getStreamVolume(STREAM_TYPE));
                }
            };
        }
        context.registerReceiver(mVolumeObserver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    private void unRegisterVolumeObserver(Context context) {
        if (mVolumeObserver != null) {
            context.unregisterReceiver(mVolumeObserver);
        }
    }

    public void detach() {
        unRegisterVolumeObserver(mSeekBar.getContext());
    }
}
