/*
 * Wraps AudioManager's music-stream focus calls and turns focus change codes into IMusicFocusable
 * callbacks. requestFocus registers this object as the focus listener, so later changes arrive in
 * onAudioFocusChange, and abandonFocus passes the same object to release it.
 */
package com.cyrero.music5.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Requests and abandons music audio focus through AudioManager and passes focus changes on to an
 * IMusicFocusable.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = AudioFocusHelper.class.getSimpleName();

    private final AudioManager mAudioManager;
    private final IMusicFocusable mFocusable;

    public AudioFocusHelper(Context context, IMusicFocusable focusable) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /**
     * @return true when focus was granted
     */
    public boolean requestFocus() {
        // Asks for long-term focus on STREAM_MUSIC; any result other than granted gives false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * @return true when focus was given up
     */
    public boolean abandonFocus() {
        // Must pass the same listener that requestFocus registered, which is this object.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i(TAG, "onAudioFocusChange " + focusChange);
        // Without a focusable, changes are only logged.
        if (mFocusable == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient loss both report canDuck false, so the focusable treats them
            // alike.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }
}
