/*
 * Common contract for the service's players: FlacPlayer plays the queue, PreviewPlayer plays
 * single paths. FADE_DURATION is a fade length in milliseconds; the volume bounds come as floats
 * for MediaPlayer.setVolume and as ints on a 0 to 100 scale.
 */
package com.cyrero.music5.services.players;

import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;

public interface IPlayer {
    int FADE_DURATION = 1000;

    float FLOAT_VOLUME_MAX = 1.0f;
    int INT_VOLUME_MAX = 100;
    float FLOAT_VOLUME_MIN = 0.0f;
    int INT_VOLUME_MIN = 0;


    void playTrack(ITrack track);

    void playTrackUsingPath(String trackPath);

    void setTrack(ITrack track);

    void skip();

    void playNextTrack();

    void stop();

    void pause();

    void play();

    void seek(int i);

    long getDuration();

    long getCurrentPlayingPosition();

    void setPlayingMode(MusicPlayerService.PlayingMode playingMode);

    void setState(MusicPlayerService.State state);

    void relaxResources();

    boolean isPlayerPlaying();

    void setVolume(float volume);

    void changePlayers();
}
