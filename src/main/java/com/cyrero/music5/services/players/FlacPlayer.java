/*
 * Plays the service's queue through two MediaPlayer instances: a main player and a crossfade
 * player. Both share one set of listeners, which are created before either player. playTrack, skip
 * and playNextTrack reset a player and call prepareAsync; onPrepared then starts it and either
 * begins the crossfade volume ramp or reports Playing. currentState mirrors the service state and
 * is pushed out by updateState, while playerState models the MediaPlayer lifecycle and gates
 * start, stop, pause and seek. At the end of a crossfade the two references are swapped, so player
 * names the one that keeps playing, and isChangingPlayers mutes service updates while
 * changePlayers fades out.
 */
package com.cyrero.music5.services.players;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.services.MusicPlayerService.PlayerType;
import com.cyrero.music5.services.MusicPlayerService.State;
import com.cyrero.music5.util.SettingsUtil;

import java.io.IOException;

public class FlacPlayer implements IPlayer {
    private static final String TAG = FlacPlayer.class.getSimpleName();

    /**
     * Supplies the Context and all service callbacks: state changes, queue skips, lyrics, metadata
     * and foreground setup.
     */
    private MusicPlayerService.IMusicServiceListener serviceListener;

    private Context context;
    /**
     * Main player: duration, position, seek, pause, looping and the isPlaying value sent to the
     * service all read this one.
     */
    private MediaPlayer player;
    /**
     * Prepares the next track during a crossfade and is swapped into player when the ramp ends;
     * afterwards it holds the old track and is reset before reuse.
     */
    private MediaPlayer crossFadePlayer;

    private ITrack currentTrack;
    /**
     * Set by updateState, by setState without notifying anyone, and directly by onCompletion.
     */
    private MusicPlayerService.State currentState = MusicPlayerService.State.Stopped;
    private MusicPlayerService.PlayingMode playingMode = MusicPlayerService.PlayingMode.REPEAT_ALL;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    /**
     * The shared listeners write this for whichever MediaPlayer fired, so after a crossfade
     * prepare it describes the crossfade player until the swap.
     */
    private PlayerStates playerState;

    /**
     * The gates in startAndUpdate, stopAndUpdate, pauseAndUpdate and seek accept only the states
     * in which MediaPlayer allows start, stop, pause and seekTo respectively.
     */
    private enum PlayerStates {
        STARTED,
        STOPPED,
        PAUSED,
        IDLE,
        INITIALIZED,
        COMPLETED,
        PREPARED
    }

    /**
     * False from each reset until onPrepared; getDuration and getCurrentPlayingPosition return -1
     * while it is false.
     */
    private boolean isPrepared = false;
    /**
     * While true, updateOther does not notify the service. fadeOutAndStop clears it when its fade
     * ends, or at once when there is nothing to fade; changePlayers clears it at once when not
     * crossfading.
     */
    private boolean isChangingPlayers = false;

    /**
     * At most one fade runs at a time: checkAnimator cancels the previous one before a new one is
     * built, and each end handler clears this reference.
     */
    private ValueAnimator volumeAnimator;
    /**
     * Last animated value; during a crossfade it is the incoming player's volume, and player gets
     * 1 - volume.
     */
    private float volume = 1.0f;

    private FlacPlayer() {
    }

    /**
     * createListeners must run first, because createPlayer and createCrossfader register these
     * listener fields and would otherwise register nulls.
     */
    public FlacPlayer(MusicPlayerService.IMusicServiceListener serviceListener) {
        this.serviceListener = serviceListener;
        this.context = serviceListener.getContext();

        createListeners();
        createPlayer();
        createCrossfader();
    }

    /**
     * Initializes playerListeners
     */
    private void createListeners() {
        // Create listener for preparing a song
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Runs for either MediaPlayer. In a crossfade the prepared one is crossFadePlayer,
                // and it starts at once; crossFadeVolume then sets it to zero and ramps it up
                // against player.
                isPrepared = true;
                playerState = PlayerStates.PREPARED;
                mediaPlayer.start();
                playerState = PlayerStates.STARTED;
                if (currentState == MusicPlayerService.State.Crossfading) {
                    crossFadeVolume();
                } else {
                    updateState(MusicPlayerService.State.Playing);
                }
                updateOther();
                SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(false);
                // Play statistics use currentTrack, which playTrack or setTrack assigned before
                // the prepare began.
                DBController.getInstance().setPlayedLastTime(currentTrack);
                DBController.getInstance().increasePlayedCount(currentTrack);

                serviceListener.getMetadata();

            }
        };

        // Create listener for completion of a song
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                // Reads player, not the mediaPlayer argument, so a completion on the crossfade
                // player leaves playerState alone while the main player is still playing.
                if (!player.isPlaying()) {
                    playerState = PlayerStates.COMPLETED;
                }
                // Setting Stopped first means a completion that arrives after an explicit stop, or
                // a second one, neither advances the queue nor replays. For REPEAT_ONE, playTrack
                // with the same track object re-prepares the main player.
                if (currentState != State.Stopped) {
                    currentState = MusicPlayerService.State.Stopped;
                    if (playingMode == MusicPlayerService.PlayingMode.REPEAT_ONE) {
                        playTrack(currentTrack);
                    } else {
                        serviceListener.skipNext();
                    }
                    updateOther();
                }


            }
        };

        // Create listener for error action
        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Check what error action
                switch (what) {
                    // On a media server death, both players are released and rebuilt with the same
                    // listeners, and createPlayer sets playerState to IDLE; the current track is
                    // not prepared again here.
                    case 100:
                        // Media server connection (mediaserver process) dies.
                        Log.d(TAG, "Media server died. Release MediaPlayer object and instantiate new one.");
                        player.setOnErrorListener(null);
                        player.release();
                        player = null;

                        crossFadePlayer.setOnErrorListener(null);
                        crossFadePlayer.release();
                        crossFadePlayer = null;

                        createPlayer();
                        createCrossfader();
                        break;
                    case 1:
                        Log.d(TAG, "Unknown media player error");
                        // Reset returns the failing MediaPlayer to Idle, so a later preparePlayer
                        // can reuse it.
                        try {
                            mediaPlayer.reset();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.d(TAG, "Unspecified error type");
                        try {
                            mediaPlayer.reset();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                // Check plus info about error action
                switch (extra) {
                    case -1004:
                        Log.d(TAG, "MediaPlayer IO error. File or network related operation errors.");
                        break;
                    case -1007:
                        Log.d(TAG, "Bitstream is not conforming to the related coding standard or file spec.");
                        break;
                    case -1010:
                        Log.d(TAG, "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature. ");
                        break;
                    case -110:
                        Log.d(TAG, "Some operations are taking too long to complete");
                        break;
                }

                playerState = PlayerStates.IDLE;

                Log.d(TAG, "onError: playerState == " + playerState);
                // Returning false makes MediaPlayer call the completion listener next, which skips
                // or repeats unless currentState is already Stopped.
                return false;
            }
        };

        bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

                // The buffering percentage is ignored; each update only refreshes the service's
                // listeners and foreground.
                updateOther();
            }
        };
    }

    /**
     * Create and initialize player
     * Set listeners
     * Set wakeMode (requires permission "android.permission.WAKE_LOCK")
     */
    private void createPlayer() {
        // A new MediaPlayer starts in Idle, so the lifecycle model restarts with it.
        playerState = PlayerStates.IDLE;
        player = new MediaPlayer();

        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);

        // A partial wake lock, taken through the application context, keeps the CPU running during
        // playback with the screen off.
        player.setWakeMode(context.getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * Create and initialize player for crossfading
     * Set listeners
     * Set wakeMode (requires permission "android.permission.WAKE_LOCK")
     */
    private void createCrossfader() {
        crossFadePlayer = new MediaPlayer();

        crossFadePlayer.setOnPreparedListener(preparedListener);
        crossFadePlayer.setOnErrorListener(errorListener);
        crossFadePlayer.setOnCompletionListener(completionListener);
        crossFadePlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

        crossFadePlayer.setWakeMode(context.getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * Plays track and apply crossfading of needed
     *
     * @param track ITrack - track to be played
     */
    @Override
    public void playTrack(ITrack track) {
        // the same track is played again in the main player
        if (currentTrack == track) {
            // Identity comparison: the same object is replayed from the start in the main player,
            // without crossfading, even when crossfading is on.
            preparePlayer(player, track);
        }

        // if not, try to prepare is
        else {
            // Must be assigned before crossFadeNextTrack, which prepares crossFadePlayer from
            // currentTrack.
            currentTrack = track;
            // if the crossfading is enabled - start crossfade playback
            if (SettingsUtil.isCrossFading()) {
                crossFadeNextTrack();
            } else {
                preparePlayer(player, track);
            }
        }
    }

    /**
     * Prepare player to play new track
     *
     * @param player - player to prepare
     * @param track  - ITrack to prepare it to play
     */
    private void preparePlayer(MediaPlayer player, ITrack track) {
        preparePlayer(player, track.getPath());
    }

    /**
     * Prepare player to play track from path
     *
     * @param player - player to prepare
     * @param path   - String - path of a track to be prepared
     */
    private void preparePlayer(MediaPlayer player, String path) {
        // A null player is ignored, with no state change and no report.
        if (player != null) {
            isPrepared = false;
            // Reset makes setDataSource legal whatever state the player was in, including Started
            // or Stopped.
            player.reset();
            playerState = PlayerStates.IDLE;

            // The stream type has to be set before preparing to take effect.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                player.setDataSource(path);

                playerState = PlayerStates.INITIALIZED;
                // Returns immediately; playback starts in onPrepared. On IOException playerState
                // stays INITIALIZED, onPrepared never runs and the service is told Stopped.
                player.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                updateState(MusicPlayerService.State.Stopped);
            }
        }
    }

    /**
     * Main method for crossfading
     * Prepare everything to crossfade playback
     */
    private void crossFadeNextTrack() {
        try {
            if (currentTrack != null) {
                // Crossfading is reported before the prepare starts, so onPrepared takes the
                // crossfade branch instead of reporting Playing.
                updateState(MusicPlayerService.State.Crossfading);
                preparePlayer(crossFadePlayer, currentTrack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set track that needs to be played
     *
     * @param track - ITrack
     */
    @Override
    public void setTrack(ITrack track) {
        // Only records the track: skip and playNextTrack both prepare currentTrack, so the next
        // track has to be set here before calling them.
        currentTrack = track;
    }

    /**
     * Main method for skipping
     * This method checks if crossfading is allowed and
     * do simple skip or applies crossfading logic
     */
    @Override
    public void skip() {
        if (SettingsUtil.isCrossFading()) {
            crossFadeNextTrack();
        } else {
            playNextTrack();
        }
    }

    /**
     * Prepared to start playing new track in it
     */
    @Override
    public void playNextTrack() {
        // An empty queue stops playback instead of replaying the current track.
        if (serviceListener.isQueueEmpty()) {
            stop();
            return;
        }

        try {
            if (currentTrack != null && player != null) {

                preparePlayer(player, currentTrack);

                if (SettingsUtil.isCrossFading()) {
                    fadeInAndStart();
                }
                serviceListener.updateLyrics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public method that stops and resets the player
     */
    @Override
    public void stop() {
        // Does nothing until a track has been set.
        if (currentTrack != null) {
            stopAndUpdate();
        }
    }

    /**
     * Pauses player
     */
    @Override
    public void pause() {
        // Only acts while Playing and audibly playing. A fade reports Paused at once and pauses
        // when the volume reaches zero.
        if (currentState == State.Playing && player.isPlaying()) {

            if (SettingsUtil.isFading()) {
                fadeOutAndStop(false);
            } else {
                pauseAndUpdate();
            }
        }
    }

    /**
     * Plays player if track has been prepared
     */
    @Override
    public void play() {
        // From Stopped, the current track is prepared again from the start; from Paused or
        // Playing, the prepared player resumes.
        if (currentState == State.Stopped) {
            playNextTrack();
        } else if (currentState == State.Paused || currentState == State.Playing) {
            if (SettingsUtil.isFading()) {
                fadeInAndStart();
            } else {
                startAndUpdate();
            }

        }
    }

    /**
     * Seek to a position in the current track
     *
     * @param position int
     */
    @Override
    public void seek(int position) {
        // Example: right after prepareAsync, playerState is INITIALIZED, so a seek is dropped
        // until onPrepared. A position of -1 matches the "unknown" value from the getters and is
        // rejected.
        if (position != -1
                && ((currentState == State.Playing) || (currentState == State.Paused))
                && (playerState == PlayerStates.STARTED || playerState == PlayerStates.PREPARED
                || playerState == PlayerStates.PAUSED || playerState == PlayerStates.COMPLETED)) {
            player.seekTo(position);
        }
    }

    @Override
    public long getDuration() {
        // Returns -1 when there is no track or the prepare has not finished; otherwise the
        // milliseconds reported by MediaPlayer.
        return currentTrack != null && isPrepared ? player.getDuration() : -1;
    }

    @Override
    public long getCurrentPlayingPosition() {
        return currentTrack != null && isPrepared ? player.getCurrentPosition() : -1;
    }

    @Override
    public void setPlayingMode(MusicPlayerService.PlayingMode mode) {
        // Looping is set only on the current main player; crossFadePlayer keeps whatever flag it
        // had.
        this.playingMode = mode;
        if (player != null) {
            player.setLooping(mode == MusicPlayerService.PlayingMode.REPEAT_ONE);
        }
    }

    @Override
    public void setState(MusicPlayerService.State newState) {
        // Unlike updateState, this does not notify the service.
        currentState = newState;
    }

    @Override
    public void relaxResources() {
        // Releases both players and stops any running fade. A released MediaPlayer cannot be used again.
        if (volumeAnimator != null) {
            // Listeners are removed before the cancel so no end handler calls pause or start on
            // players that are about to be released.
            volumeAnimator.removeAllListeners();
            volumeAnimator.cancel();
            volumeAnimator = null;
        }
        if (player != null) {
            player.release();
        }
        if (crossFadePlayer != null) {
            crossFadePlayer.release();
        }
    }

    @Override
    public boolean isPlayerPlaying() {
        // True if either player is audible, which covers the window of a crossfade where both run.
        return (player != null && player.isPlaying())
                || (crossFadePlayer != null && crossFadePlayer.isPlaying());
    }

    @Override
    public void playTrackUsingPath(String trackPath) {
        // only used by the preview player
    }

    @Override
    public void setVolume(float volume) {
        // Affects only the main player; the fade-in and fade-out ramps write through this
        // overload.
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Targets an explicit player, so crossFadeVolume can ramp both players in opposite directions.
     */
    private void setVolume(float volume, MediaPlayer player) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void changePlayers() {
        // Repeated calls while a fade-out is running are ignored, so no second fade starts.
        if (!isChangingPlayers) {
            isChangingPlayers = true;
            if (SettingsUtil.isCrossFading()) {
                fadeOutAndStop(true);
            } else {
                player.stop();
                isChangingPlayers = false;
            }
        }
    }

    /**
     * Starts to play track and change current state to Playing
     */
    private void startAndUpdate() {
        // In IDLE, INITIALIZED or STOPPED nothing happens and no state is reported; a stopped
        // player needs a new prepare first.
        if (playerState == PlayerStates.PREPARED || playerState == PlayerStates.PAUSED
                || playerState == PlayerStates.COMPLETED || playerState == PlayerStates.STARTED) {
            player.start();
            playerState = PlayerStates.STARTED;
            updateState(MusicPlayerService.State.Playing);
            updateOther();
        }
    }

    /**
     * Stops player when it is possible and change current state to stopped
     */
    private void stopAndUpdate() {
        // Stop is legal in these states. Otherwise, for example while still INITIALIZED during a
        // prepare, the player is reset to Idle without telling the service.
        if (playerState == PlayerStates.COMPLETED || playerState == PlayerStates.PAUSED
                || playerState == PlayerStates.STARTED || playerState == PlayerStates.PREPARED
                || playerState == PlayerStates.STOPPED) {
            player.stop();
            playerState = PlayerStates.STOPPED;
            updateState(MusicPlayerService.State.Stopped);
            updateOther();
        } else {
            playerState = PlayerStates.IDLE;
            player.reset();
        }
    }

    /**
     * Pauses player when it is possible and change current state to paused
     */
    private void pauseAndUpdate() {
        // Pause is legal only when STARTED or PAUSED; in other states the call is silently
        // dropped.
        if (playerState == PlayerStates.STARTED || playerState == PlayerStates.PAUSED) {
            player.pause();
            playerState = PlayerStates.PAUSED;
            updateState(MusicPlayerService.State.Paused);
            updateOther();
        }
    }

    /**
     * Inform listeners about player state changed
     *
     * @param newState - State to change
     */
    private void updateState(State newState) {
        // currentState changes even when no listener is attached.
        currentState = newState;
        if (serviceListener != null) {
            serviceListener.onStateChanged(newState);
        }
    }

    /**
     * Update listeners and setup foregrounds
     */
    private void updateOther() {
        // Reports only the main player's isPlaying, and nothing at all while isChangingPlayers is
        // set.
        if (!isChangingPlayers) {
            serviceListener.updateListeners(player.isPlaying(), PlayerType.Flac);
            serviceListener.setupForeground();
        }
    }

    private void checkAnimator() {
        if (volumeAnimator != null) {
            // The old listeners are not removed, so cancel still delivers onAnimationEnd to them;
            // for example, an interrupted fade-out pauses the player and restores the volume
            // before the new fade begins.
            volumeAnimator.cancel();
            volumeAnimator = null;
        }
    }

    /**
     * Volume animator for fading in and out skill
     */
    private void fadeInAndStart() {
        // Starts playback first, then ramps the main player's volume linearly from 0 to 1 over
        // FADE_DURATION; at 250 of 1000 ms, the volume is 0.25.
        checkAnimator();
        startAndUpdate();

        volumeAnimator = ValueAnimator.ofFloat(FLOAT_VOLUME_MIN, FLOAT_VOLUME_MAX);

        volumeAnimator.setDuration(FADE_DURATION);
        volumeAnimator.setInterpolator(new LinearInterpolator());

        volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value from ofFloat is a Float; here it is read back through its string form.
                volume = Float.valueOf(volumeAnimator.getAnimatedValue().toString());
                setVolume(volume);
            }
        });

        volumeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces full volume at the end, because the last update may land just short of 1.
                setVolume(FLOAT_VOLUME_MAX);
                volumeAnimator = null;
            }
        });
        volumeAnimator.start();
    }

    /**
     * Volume animator for fading in and out skill
     */
    private void fadeOutAndStop(final boolean stopCrossFadePlayer) {

        // Only a started or paused player is faded. Paused is reported at the start of the ramp,
        // and the actual pause happens when the ramp reaches zero.
        if (playerState == PlayerStates.STARTED || playerState == PlayerStates.PAUSED) {
            checkAnimator();
            updateState(MusicPlayerService.State.Paused);
            updateOther();

            volumeAnimator = ValueAnimator.ofFloat(FLOAT_VOLUME_MAX, FLOAT_VOLUME_MIN);
            volumeAnimator.setDuration(FADE_DURATION);
            volumeAnimator.setInterpolator(new LinearInterpolator());

            volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    volume = Float.valueOf(volumeAnimator.getAnimatedValue().toString());
                    setVolume(volume);
                }
            });

            volumeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isChangingPlayers = false;
                    // Paused at zero volume unless stopped meanwhile, then volume is restored so
                    // the next start is not silent.
                    if (playerState == PlayerStates.STARTED || playerState == PlayerStates.PAUSED) {
                        player.pause();
                        playerState = PlayerStates.PAUSED;
                    }
                    // True only from changePlayers, which also ends the crossfade player's
                    // playback.
                    if (stopCrossFadePlayer) {
                        crossFadePlayer.stop();
                    }
                    volumeAnimator = null;
                    setVolume(FLOAT_VOLUME_MAX);
                    updateOther();
                }
            });
            volumeAnimator.start();
        } else {
            isChangingPlayers = false;
        }
    }

    /**
     * Called from onPrepared when the crossfade player is ready. Player starts at 1 and
     * crossFadePlayer at 0, then at ramp value v they get 1 - v and v; at 300 of 1000 ms that is
     * 0.7 and 0.3, so the two always sum to 1.
     */
    private void crossFadeVolume() {
        checkAnimator();
        updateOther();

        setVolume(FLOAT_VOLUME_MAX, player);
        setVolume(FLOAT_VOLUME_MIN, crossFadePlayer);

        volumeAnimator = ValueAnimator.ofFloat(FLOAT_VOLUME_MIN, FLOAT_VOLUME_MAX);
        volumeAnimator.setDuration(FADE_DURATION);
        volumeAnimator.setInterpolator(new LinearInterpolator());

        volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                volume = Float.valueOf(volumeAnimator.getAnimatedValue().toString());

                setVolume(1 - volume, player);
                setVolume(volume, crossFadePlayer);
            }
        });

        volumeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Swapping makes player the MediaPlayer carrying the new track; the old one, now
                // at zero volume, is stopped and becomes the next crossfade target.
                MediaPlayer tempPlayer = player;
                player = crossFadePlayer;
                crossFadePlayer = tempPlayer;
                setVolume(FLOAT_VOLUME_MAX, player);
                setVolume(FLOAT_VOLUME_MIN, crossFadePlayer);

                crossFadePlayer.stop();
                // The new main player is already started by onPrepared, so calling start again
                // keeps it playing. Playing is reported only now, at the end of the crossfade.
                player.start();
                playerState = PlayerStates.STARTED;
                updateState(MusicPlayerService.State.Playing);

                serviceListener.updateLyrics();

                volumeAnimator = null;
                updateOther();
            }
        });
        volumeAnimator.start();
    }
}
