package com.cyrero.music5.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.cyrero.music5.services.MusicPlayerService;

/**
 * MEDIA_BUTTON receiver (declared in the manifest, registered with AudioManager by
 * MusicPlayerService). Each key press becomes one of the service's own actions, sent to it by
 * intent, which also starts the service when it is not running.
 */
public class HardButtonReceiver extends BroadcastReceiver {

    private static final String TAG = HardButtonReceiver.class.getSimpleName();

    private MusicPlayerService mClient;

    public HardButtonReceiver() {
    }

    /**
     * Binds this instance to the running service: key events reaching it are sent from that
     * service. Instances the system creates for the manifest entry use their receiving context.
     */
    public void registerMediaControlClient(MusicPlayerService service) {
        mClient = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // One action per press: the key-up and auto-repeat events are ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        String action = getServiceAction(event.getKeyCode());
        Log.d(TAG, "onReceive key " + event.getKeyCode() + " -> " + action);
        if (action == null) {
            return;
        }
        Context sender = mClient != null ? mClient : context;
        sender.startService(new Intent(sender, MusicPlayerService.class).setAction(action));
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    private static String getServiceAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return MusicPlayerService.ACTION_TOGGLE_PLAYBACK;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return MusicPlayerService.ACTION_PLAY;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return MusicPlayerService.ACTION_PAUSE;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return MusicPlayerService.ACTION_SKIP;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return MusicPlayerService.ACTION_SKIP_PREVIOUS;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return MusicPlayerService.ACTION_STOP;
            default:
                return null;
        }
    }
}
