package com.cyrero.music5.player;

/**
 * Told by AudioFocusHelper when this app gains or loses audio focus.
 */
public interface IMusicFocusable {

    void onGainedAudioFocus();

    /**
     * @param canDuck true when playback may go on at a lower volume, false when it must pause
     */
    void onLostAudioFocus(boolean canDuck);
}
