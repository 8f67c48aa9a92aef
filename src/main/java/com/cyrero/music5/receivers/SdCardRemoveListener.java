package com.cyrero.music5.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;

/**
 * Receives MEDIA_EJECT. When the playing track lies on the ejected volume, playback is stopped and
 * the screen that registered itself is told.
 */
public class SdCardRemoveListener extends BroadcastReceiver {

    private static final String TAG = SdCardRemoveListener.class.getSimpleName();

    public interface SdCardEjectListener {
        void onSdCardEjected();
    }

    public static SdCardEjectListener sdCardEjectListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
            return;
        }
        PlayerController playerController = PlayerController.getInstance();
        // Without a bound player nothing of this process plays from the card.
        if (!playerController.isBind()) {
            return;
        }
        ITrack track = playerController.getCurrentPlayingTrack();
        String volume = intent.getData() != null ? intent.getData().getPath() : null;
        Log.d(TAG, "onReceive eject " + volume);
        if (track == null || track.getPath() == null
                || (volume != null && !track.getPath().startsWith(volume))) {
            return;
        }
        playerController.stopWhenSdCardRemoved();
        if (sdCardEjectListener != null) {
            sdCardEjectListener.onSdCardEjected();
        }
    }
}
