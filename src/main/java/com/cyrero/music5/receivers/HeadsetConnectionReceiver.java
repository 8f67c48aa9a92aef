package com.cyrero.music5.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.cyrero.music5.gui.interfaces.IHeadsetConnectionReceiver;

/**
 * Reports headset plug changes (HEADSET_PLUG) and audio becoming noisy (output leaving the
 * headset) to its listener.
 */
public class HeadsetConnectionReceiver extends BroadcastReceiver {

    private static final String TAG = HeadsetConnectionReceiver.class.getSimpleName();

    private final IHeadsetConnectionReceiver mListener;

    public HeadsetConnectionReceiver(IHeadsetConnectionReceiver listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // HEADSET_PLUG is sticky: the copy delivered on registering is the current state, not a
        // change.
        if (isInitialStickyBroadcast() || mListener == null) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive " + action);
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            mListener.onHeadsetUnplugged();
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            int state = intent.getIntExtra("state", -1);
            if (state == 0) {
                mListener.onHeadsetUnplugged();
            } else if (state == 1) {
                mListener.onHeadsetPlugged();
            }
        }
    }
}
