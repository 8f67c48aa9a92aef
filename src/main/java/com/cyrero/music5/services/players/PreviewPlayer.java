/*
 * Plays one preview from a path or URI string on a single MediaPlayer and reports play, pause and
 * completion to a PlayerStateChangeListener. playTrackUsingPath resets and prepares
 * asynchronously, then onPrepared starts playback and reports Playing. The queue methods
 * playTrack, skip, stop and playNextTrack are empty, so play() from Stopped does nothing.
 */
package com.cyrero.music5.services.players;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.cyrero.music5.Application;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.services.MusicPlayerService.State;

import java.io.IOException;

public class PreviewPlayer implements IPlayer {
    private MediaPlayer player;
    /**
     * Changed only by updateState and setState; the first successful prepare moves it to Playing.
     */
    private State currentState = State.Stopped;
    private Context context;

    private PlayerStateChangeListener stateChangeListener;

    private PreviewPlayer() {
    }

    /**
     * Builds the MediaPlayer and registers every listener at once, so the player is ready for
     * playTrackUsingPath as soon as construction ends.
     */
    public PreviewPlayer(Context context, PlayerStateChangeListener stateListener) {
        this.context = context;
        this.stateChangeListener = stateListener;

        player = new MediaPlayer();

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                startAndUpdate();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                // Returning false makes MediaPlayer call the completion listener, which reports
                // the preview as completed.
                return false;
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // currentState is not updated here, so after a completion it keeps its previous
                // value.
                if(stateChangeListener != null && player != null) {
                    stateChangeListener.onPlayerStateChanged(player.isPlaying(), true);
                }
            }
        });

        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

            }
        });

        // Unlike FlacPlayer, the wake lock is requested with the passed context as given.
        player.setWakeMode(this.context,
                PowerManager.PARTIAL_WAKE_LOCK);
    }

    @Override
    public void playTrack(ITrack track) {

    }

    @Override
    public void playTrackUsingPath(String trackPath) {
        if(player != null) {
            // Reset lets a new preview replace whatever is loaded, from any player state.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                // The string is parsed as a Uri and resolved with the application context. If
                // setDataSource fails, the listener is told the preview is not playing and has
                // completed.
                player.setDataSource(Application.getAppContext(), Uri.parse(trackPath));
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                if (stateChangeListener != null) {
                    stateChangeListener.onPlayerStateChanged(false, true);
                }
            }
        }
    }

    @Override
    public void setTrack(ITrack track) {

    }

    @Override
    public void skip() {

    }

    @Override
    public void playNextTrack() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {
        // Pauses only when the preview is Playing and audibly running.
        if (currentState == State.Playing && player.isPlaying()) {
            pauseAndUpdate();
        }
    }

    @Override
    public void play() {
        // From Stopped this calls the empty playNextTrack, so a preview starts only through
        // playTrackUsingPath.
        if (currentState == State.Stopped) {
            playNextTrack();
        } else if (currentState == State.Paused || currentState == State.Playing) {
                startAndUpdate();
        }
    }

    @Override
    public void seek(int position) {
        // Checks only currentState, not the MediaPlayer's own state.
        if (position != -1
                && ((currentState == State.Playing) || (currentState == State.Paused))) {

            player.seekTo(position);
        }
    }

    @Override
    public long getDuration() {
        // Returns 0, not -1, when there is no player.
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPlayingPosition() {
        return  player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setPlayingMode(MusicPlayerService.PlayingMode playingMode) {

    }

    @Override
    public void setState(MusicPlayerService.State state) {
        currentState = state;
    }

    @Override
    public void relaxResources() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean isPlayerPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void changePlayers() {
        // Stops the single player; there is nothing to switch to.
        player.stop();
    }

    /**
     * Starts to play track and change current state to Playing
     */
    private void startAndUpdate() {
        player.start();
        updateState(State.Playing);
    }

    /**
     * Pauses player and change current state to paused
     */
    private void pauseAndUpdate() {
        player.pause();
        updateState(State.Paused);
    }

    /**
     * Inform listeners about player state changed
     *
     * @param newState - State to change
     */
    private void updateState(State newState) {
        currentState = newState;
        if (stateChangeListener != null) {
            // isCompleted is always false here; only completion or a failed setDataSource reports
            // true.
            stateChangeListener.onPlayerStateChanged(currentState == State.Playing, false);
        }
    }

    /**
     * isPlaying tells whether playback is running, and isCompleted whether the preview ended or
     * could not load.
     */
    public interface PlayerStateChangeListener {
        void onPlayerStateChanged(boolean isPlaying, boolean isCompleted);
    }
}
