/*
 * Plays tracks for the music service through two ExoPlayer instances: player is the audible one,
 * and playerCrossFader loads the next track during a crossfade, after which the two references are
 * swapped. Service calls such as playTrack, play, pause and skip move currentState and report it
 * through updateState. One event listener, shared by both players, advances the queue when a local
 * track ends and refreshes metadata, listeners and the foreground notification. Fades run as
 * daemon Timer tasks every 10 ms, each stepping a 0–100 counter by one and mapping it to a player
 * volume. preparePlayer is the only place media is loaded, and it also records play statistics and
 * broadcasts the genre.
 */
package com.cyrero.music5.services.players;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.controllers.ToastMessageController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DefaultPlayer implements IPlayer {

    private static final String TAG = DefaultPlayer.class.getSimpleName();
    private MusicPlayerService.IMusicServiceListener serviceListener;
    private Context context;

    private ITrack currentTrack;
    /**
     * Starts as Stopped, so the first play() goes through playNextTrack and prepares the current
     * track instead of just resuming.
     */
    private MusicPlayerService.State currentState = MusicPlayerService.State.Stopped;
    public MusicPlayerService.PlayingMode playingMode = MusicPlayerService.PlayingMode.REPEAT_ALL;
    /**
     * Cleared by pause() while the state is Retrieving.
     */
    boolean startPlayingAfterRetrieve = false;

    //Players to use (when cross fading, one it gets stopped and another starts playing next track)
    private SimpleExoPlayer player;


    // values for controlling player's volume and crossfading
    private float volume = 1;
    /**
     * Fade step counter for playerCrossFader on the same 0–100 scale as volume;
     * updateVolumeCrossfade turns it into the actual player volume.
     */
    private float volumeCrossfade = 1;
    /**
     * Set by changePlayers and cleared when fadeOutAndStop reaches zero or fadeInAndStart cancels
     * that fade, so a second changePlayers during that fade does nothing.
     */
    private boolean isChangingPlayers = false;
    /**
     * Swapped with player at the end of each crossfade, so which ExoPlayer object this holds
     * changes over time.
     */
    private SimpleExoPlayer playerCrossFader;
    /**
     * Timer of the most recent fadeOutAndStop, kept so fadeInAndStart can cancel a fade-out that
     * is still running.
     */
    private Timer fadeOutTimer;

    private DefaultPlayer() {
    }

    /**
     * Both players are built here with separate track selectors and load controls but one shared
     * listener, so listener code cannot tell which player raised an event.
     */
    public DefaultPlayer(MusicPlayerService.IMusicServiceListener listener) {
        serviceListener = listener;
        context = serviceListener.getContext();
        // A no-argument Handler binds to the looper of the calling thread, so the constructor must
        // run on a thread that has one.
        Handler handler = new Handler();
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector<MappingTrackSelector.MappedTrackInfo> trackSelector =
                new DefaultTrackSelector(handler, videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        // This first instance becomes the audible player; which instance that is changes after
        // every crossfade swap.
        player = ExoPlayerFactory.newSimpleInstance(Application.getAppContext(), trackSelector, loadControl);

        ExoPlayer.EventListener listener1 = new ExoPlayer.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Counts as playing when the reporting player's media is ready and playWhenReady is
                // set, or when the audible player is playing, so a late pause event of the outgoing
                // crossfade player does not report stopped. A paused-but-ready player reports false.
                boolean isPlaying = playbackState == ExoPlayer.STATE_READY && playWhenReady || isPlayerPlaying();
                if (playbackState == ExoPlayer.STATE_READY) {
                    // Once media is ready, the service is asked to fetch metadata for the track
                    // now loaded.
                    serviceListener.getMetadata();
                }
                // End of a local track advances the queue, or repeats the track in REPEAT_ONE.
                // Non-local tracks go to playDeezerSongOrSubscribe instead. ENDED with playWhenReady
                // off is the ended outgoing player paused at the end of a crossfade, not a new end.
                if (playbackState == ExoPlayer.STATE_ENDED && playWhenReady && currentTrack != null) {
                    if (currentTrack.isLocal()) {
                        playNextSongAfterCurrentEnded();
                    } else {
                        playDeezerSongOrSubscribe();
                    }
                }
                // Sent on every state event from either player, including buffering, so listeners
                // see each transition.
                serviceListener.updateListeners(isPlaying, MusicPlayerService.PlayerType.Default);
                // Buffering is skipped here so the foreground notification is not rebuilt on each
                // buffering stall.
                if (playbackState != ExoPlayer.STATE_BUFFERING) {
                    serviceListener.setupForeground();
                }
                if (isPlaying) {
                    SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(false);
                }

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only source errors that carry a message are inspected; other errors get no user
                // feedback.
                if (error != null && error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() != null && error.getSourceException().getMessage() != null) {
                    String errorMessage = error.getSourceException().getMessage();
                    try {
                        // The first 32 characters are exactly the phrase compared, and the message
                        // must be strictly longer, so a message that is only the phrase is
                        // ignored.
                        if (errorMessage.length() > 32 && errorMessage.substring(0, 32).equalsIgnoreCase("None of the available extractors") && currentTrack != null) {
                            // Takes the extension from the last dot, e.g. "/music/a.flac" gives
                            // ".flac"; a path with no dot makes substring(-1) throw, which the
                            // catch below logs.
                            String trackExtension = currentTrack.getPath().substring(currentTrack.getPath().lastIndexOf("."));
                            Toast.makeText(Application.getAppContext(), context.getString(R.string.service_cannot_play) + " '" + trackExtension + "' " + context.getString(R.string.service_file_type), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onPositionDiscontinuity() {
            }
        };

        playerCrossFader = ExoPlayerFactory.newSimpleInstance(Application.getAppContext(),
                new DefaultTrackSelector(handler, videoTrackSelectionFactory), new DefaultLoadControl());

        player.addListener(listener1);
        playerCrossFader.addListener(listener1);
    }


    private void playDeezerSongOrSubscribe() {

    }

    /**
     * Runs when a local track ends. In REPEAT_ONE the same track is reloaded through playTrack;
     * otherwise the service picks the next track.
     */
    private void playNextSongAfterCurrentEnded() {
        if (playingMode == MusicPlayerService.PlayingMode.REPEAT_ONE) {
            playTrack(currentTrack);
        } else {
            serviceListener.skipNext();
        }

        if (serviceListener != null) {
            serviceListener.updateLyrics();
        }
    }

    /**
     * All internal state changes go through here so the service hears about them; setState, by
     * contrast, changes the state silently.
     */
    private void updateState(MusicPlayerService.State newState) {
        currentState = newState;
        if (serviceListener != null) {
            serviceListener.onStateChanged(currentState);
        }
    }

    private SimpleExoPlayer getPlayer() {
        return player;
    }

    private SimpleExoPlayer getPlayerCrossFader() {
        return playerCrossFader;
    }

    /**
     * Shared by every preparePlayer call. The data source factory serves both the file URIs of
     * local tracks and the plain paths of other tracks.
     */
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    DataSource.Factory dataSourceFactory =
            new DefaultDataSourceFactory(Application.getAppContext(), Util.getUserAgent(Application.getAppContext(), "yourApplicationName"), bandwidthMeter);
    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    /**
     * Returns only whether the track is local. A null track throws, so callers reaching this must
     * hold a track.
     */
    boolean isLocalTrackOrFreeUser(ITrack iTrack) {
        boolean isTrackLocal = iTrack.isLocal();
        return isTrackLocal;
    }

    @Override
    public void playTrack(ITrack iTrack) {
        if (iTrack != null) {
            Log.d(TAG, "DefaultPlayer playTrack =" + iTrack.getTitle());
        }
        // Set before any branch, so preparePlayer and the DB statistics always refer to this
        // track.
        currentTrack = iTrack;
        // With crossfading on, the new track fades in on the second player, whatever the current
        // state.
        if (SettingsUtil.isCrossFading()) {
            crossFadeNextTrack();
        } else {
            if (isLocalTrackOrFreeUser(iTrack)) {
                // When stopped, play() prepares the track itself (playNextTrack).
                if (currentState != MusicPlayerService.State.Stopped) {
                    preparePlayer(getPlayer(), iTrack, null);
                }
                // When not stopped, preparePlayer has already set playWhenReady, and play() then
                // marks the state Playing, with a fade-in if fading is on.
                play();
            }
        }
        if (serviceListener != null) {
            serviceListener.updateLyrics();
        }
    }

    @Override
    public void setTrack(ITrack iTrack) {
        if (iTrack != null) {
            Log.d(TAG, "DefaultPlayer setTrack =" + iTrack.getTitle());
        }
        currentTrack = iTrack;
    }

    @Override
    public void playTrackUsingPath(String path) {

    }

    /**
     * Loads the track into the given player, which may be either instance, and sets playWhenReady
     * so playback starts as soon as the media is ready.
     */
    public void preparePlayer(SimpleExoPlayer player, ITrack iTrack, Object cachedStreamName) {
        MediaSource mediaSource = null;
        if (isLocalTrackOrFreeUser(iTrack)) {
            String urlPath = null;
            if (iTrack.isLocal()) {
                // Local tracks are loaded as a URI built from their file path.
                urlPath = "file://" + Uri.fromFile(new File(iTrack.getPath())).toString();
                mediaSource = new ExtractorMediaSource(Uri.parse(urlPath),
                        dataSourceFactory, extractorsFactory, null, null);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
            } else {
                // A non-local track with a null path loads nothing, yet the statistics and
                // broadcast below still run.
                if (iTrack.getPath() != null) {
                    urlPath = iTrack.getPath();
                    mediaSource = new ExtractorMediaSource(Uri.parse(urlPath),
                            dataSourceFactory, extractorsFactory, null, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                }
            }
        }
        // Statistics use currentTrack rather than iTrack; every caller here passes currentTrack or
        // has just assigned it, so both are the same track.
        DBController.getInstance().setPlayedLastTime(currentTrack);
        DBController.getInstance().increasePlayedCount(currentTrack);
        broadcastGenreToDirac(iTrack);
    }

    /**
     * Sends the track's own genre string, not a table entry, once any entry of
     * Utilities.ID3_GENRES appears in it ignoring case; with no match the extra keeps its initial
     * value.
     */
    private void broadcastGenreToDirac(ITrack track) {
        try {
            if (track != null) {
                String genre = "";
                for (int i = 0; i < Utilities.ID3_GENRES.length; i++) {
                    // With a null genre the else branch runs on every pass and never breaks, so
                    // the loop covers the whole table.
                    if (track.getGenre() != null) {
                        if (track.getGenre().toLowerCase().contains(Utilities.ID3_GENRES[i].toLowerCase())) {
                            genre = Utilities.getNonNullString(track.getGenre());
                            break;
                        }
                    } else {
                        genre = Utilities.getNonNullString(track.getGenre());
                    }
                }
                Intent stateChange = new Intent();
                stateChange.setAction("com.ralsalia.diractune");
                stateChange.putExtra("genre", genre);
                // Sent as an implicit broadcast with only an action and a "genre" extra; any
                // failure, including a null genre message, is caught and logged.
                context.sendBroadcast(stateChange);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * When in crossfading mode, call this method to mimic playNextTrack.
     */
    private void crossFadeNextTrack() {
        // Unlike playNextTrack, this does not return after stop(), so a non-null currentTrack
        // still starts fading in below.
        if (serviceListener.isQueueEmpty()) {
            stop();
        }
        try {
            if (currentTrack == null) {
                return;
            }
            // The Crossfading state makes playNextTrack return early while this fade runs.
            updateState(MusicPlayerService.State.Crossfading);
            // we'll be transitioning to this track.
            // what we'll do is, while the other
            // track is fading down, we interleave and set the volume FOR THE NEW TRACK to be
            // the inverse, ie the song thats playing sound is fading up

            volume = 100f;
            // Outgoing player starts at full (step 100) and incoming at silent (step 0); each 10
            // ms tick moves both by one step, so both finish on the same tick.
            volumeCrossfade = 0f;
            if (isLocalTrackOrFreeUser(currentTrack)) {
                // preparePlayer also sets playWhenReady, so the next track starts while still
                // silent on the second player.
                preparePlayer(getPlayerCrossFader(), currentTrack, null);
                playerCrossFader.setPlayWhenReady(true);
                startIncreasingVolumeInIncrements();
            }
        } catch (Exception ex) {
            Log.e("MusicService", "Exception playing next track: " + ex.getMessage());
        }
        if (serviceListener != null) {
            serviceListener.updateLyrics();
        }
    }

    /**
     * Starts playing the next track.
     */
    @Override
    public void playNextTrack() {
        if (serviceListener.isQueueEmpty()) {
            stop();
            return;
        }
        try {
            // Returns during a crossfade so the fade already running is not cut off by preparing a
            // track on the audible player.
            if ((currentTrack == null) || (currentState == MusicPlayerService.State.Crossfading)) {
                return;
            }
            // A non-local track passes this check only when Wi-Fi-only streaming allows it, but
            // the inner check admits only local tracks, so such a track changes nothing.
            if ((currentTrack.isLocal()) || (InternetConnController.getInstance().isWifiOnlyStreamingOK())) {
                if (isLocalTrackOrFreeUser(currentTrack)) {
                    preparePlayer(getPlayer(), currentTrack, null);
                    if (SettingsUtil.isCrossFading()) {
                        // playWhenReady is already set by preparePlayer; fadeInAndStart then ramps
                        // the volume up from silence.
                        fadeInAndStart();
                    } else {
                        getPlayer().setPlayWhenReady(true);
                    }
                    updateState(MusicPlayerService.State.Playing);
                    serviceListener.updateLyrics();
                }
            } else {
                ToastMessageController.INSTANCE.showWiFiOnlyMessage(Application.getAppContext());
            }
        } catch (Exception ex) {
            Log.e("MusicService", "Exception playing next track: " + ex.getMessage());
        }
    }

    private void fadeInAndStart() {
        // A fade-out still running would keep lowering the volume and finally pause the player, so
        // it is cancelled, and the player change it served is treated as finished.
        if (fadeOutTimer != null) {
            fadeOutTimer.cancel();
            fadeOutTimer = null;
            isChangingPlayers = false;
        }
        // Start quiet
        volume = 0f;
        // Step 0 maps to volume 0, so the player starts silent before playback resumes.
        updateVolume(0);
        player.setPlayWhenReady(true);
        updateState(MusicPlayerService.State.Playing);
        final Timer timer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // this will modify the volume and update the player.
                updateVolume(1);

                if (volume == 100) {
                    timer.cancel();
                    timer.purge();
                    serviceListener.updateListeners(isPlayerPlaying(), MusicPlayerService.PlayerType.Default);
                }
            }
        };

        // A fixed 10 ms period between ticks; the zero check below only matters if this value is
        // changed.
        int timerInterval = 10;
        if (timerInterval == 0) {
            timerInterval = 1;  // don't allow 0
        }

        timer.schedule(timerTask, 0, timerInterval);
    }

    private void startIncreasingVolumeInIncrements() {
        // Applies the step values set by crossFadeNextTrack: 100 gives the outgoing player full
        // volume, and 0 silences the incoming one.
        updateVolume(0);
        updateVolumeCrossfade(0);
        final Timer timer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                updateVolume(-1);
                if (volume == 0) {
                    // The outgoing player is paused at silence; its later pause event is what the
                    // listener's isPlayerPlaying fallback absorbs.
                    player.setPlayWhenReady(false);
                }

                updateVolumeCrossfade(1);
                if (volumeCrossfade == 100) {
                    timer.cancel();
                    timer.purge();
                    //swap the players
                    SimpleExoPlayer temp = player;
                    player = playerCrossFader;
                    playerCrossFader = temp;
                    updateState(MusicPlayerService.State.Playing);
                    serviceListener.updateLyrics();
                    serviceListener.updateListeners(isPlayerPlaying(), MusicPlayerService.PlayerType.Default);
                }
            }
        };

        int timerInterval = 10;
        if (timerInterval == 0) {
            timerInterval = 1;  // don't allow 0
        }

        timer.schedule(timerTask, 0, timerInterval);
    }

    // sets volume in a way that gives us a linear fade (having exponential input helps on that)
    private void updateVolume(int change) {
        // Steps are clamped to 0–100, so extra ticks past either end change nothing.
        volume = volume + change;

        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }

        // Maps step s to 1 − ln(100 − s)/ln(100): s=0 gives 0, s=50 gives about 0.15, s=90 gives
        // 0.5 and s=99 gives 1. At s=100 the logarithm of 0 is negative infinity, so v becomes
        // infinite and is clamped to 1.
        float v = (float) (1 - (Math.log(100 - volume) / Math.log(100)));

        if (v < 0) {
            v = 0;
        } else if (v > 1) {
            v = 1;
        }

        if (player != null) {
            player.setVolume(v);
        }
    }

    /**
     * Same step-to-volume mapping as updateVolume, applied to whichever instance is currently the
     * crossfader.
     */
    private void updateVolumeCrossfade(int change) {
        volumeCrossfade = volumeCrossfade + change;

        if (volumeCrossfade < 0) {
            volumeCrossfade = 0;
        } else if (volumeCrossfade > 100) {
            volumeCrossfade = 100;
        }

        float v = (float) (1 - (Math.log(100 - volumeCrossfade) / Math.log(100)));

        if (v < 0) {
            v = 0;
        } else if (v > 1) {
            v = 1;
        }

        if (getPlayerCrossFader() != null) {
            getPlayerCrossFader().setVolume(v);
        }
    }

    /**
     * Moves on to the next track, crossfading if that setting is enabled.
     */
    @Override
    public void skip() {
        // Chooses between the same two paths as playTrack, without changing currentTrack.
        if (SettingsUtil.isCrossFading()) {
            crossFadeNextTrack();
        } else {
            playNextTrack();
        }
        if (serviceListener != null) {
            serviceListener.updateLyrics();
        }
    }

    @Override
    public void stop() {
        // Does nothing when no track is set; stopping resets the player, so resuming needs
        // preparePlayer again, which play() does from Stopped.
        if (currentTrack != null) {
            getPlayer().stop();
            updateState(MusicPlayerService.State.Stopped);
        }
    }

    @Override
    public void pause() {
        // While a track is being retrieved, pausing only cancels the pending start instead of
        // touching the player.
        if (currentState == MusicPlayerService.State.Retrieving) {
            startPlayingAfterRetrieve = false;
            return;
        }

        if (isPlayerPlaying()) {
            if (SettingsUtil.isFading()) {
                // Arguments: mark the state Paused at the end, keep the media loaded, and restore
                // full volume afterwards.
                fadeOutAndStop(true, false, true);
            } else {
                getPlayer().setPlayWhenReady(false);
                updateState(MusicPlayerService.State.Paused);
            }
        }
    }

    /**
     * Ramps player from step 100 to 0 over about one second, then pauses it. The three flags
     * decide whether the state becomes Paused, whether the player is also stopped, and whether
     * both players get setVolume(100f).
     */
    private void fadeOutAndStop(final boolean updateServiceState, final boolean stopPlayer, final boolean resetVolumeToMAx) {
        volume = 100f;
        updateVolume(0);
        final Timer timer = new Timer(true);
        // Stored so fadeInAndStart can cancel this fade; only the latest fade-out is reachable
        // this way.
        fadeOutTimer = timer;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                updateVolume(-1);
                // Reached after 100 ticks, since the counter starts at 100 and drops one step per
                // tick.
                if (volume == 0) {
                    // pause
                    player.setPlayWhenReady(false);

                    // stop the timer
                    timer.cancel();
                    timer.purge();
                    // untoggle the isChangingPlayers flag
                    isChangingPlayers = false;

                    if (updateServiceState) {
                        updateState(MusicPlayerService.State.Paused);
                    }
                    if (stopPlayer) {
                        getPlayer().stop();
                    }

                    serviceListener.updateListeners(isPlayerPlaying(), MusicPlayerService.PlayerType.Default);
                    if (resetVolumeToMAx) {
                        setVolume(100f);
                    }
                }
            }
        };

        int timerInterval = 10;
        if (timerInterval == 0) {
            timerInterval = 1;  // don't allow 0
        }
        timer.schedule(timerTask, 0, timerInterval);
    }

    /**
     * Starts playing the next track when stopped, or resumes when paused or playing.
     */
    @Override
    public void play() {
        // Only Stopped, Paused and Playing are handled; in Crossfading or Retrieving the player is
        // left untouched.
        if (currentState == MusicPlayerService.State.Stopped) {
            // If nothing was playing before, play the next track.
            playNextTrack();
        } else if (currentState == MusicPlayerService.State.Paused || currentState == MusicPlayerService.State.Playing) {
            // Something was playing before. Just start playing again.
            if (SettingsUtil.isFading()) {
                fadeInAndStart();
            } else {
                getPlayer().setPlayWhenReady(true);
            }
            updateState(MusicPlayerService.State.Playing);
        }
        if (serviceListener != null) {
            serviceListener.updateLyrics();
        }
    }

    @Override
    public void seek(int pos) {
        // -1 is taken to mean no position and is ignored.
        if (pos != -1) {
            getPlayer().seekTo(pos);
        }
    }

    @Override
    public long getDuration() {
        // -1 is returned when no track is set, otherwise the audible player's value.
        if (currentTrack != null) {
            return getPlayer().getDuration();
        } else {
            return -1;
        }
    }

    @Override
    public long getCurrentPlayingPosition() {
        if (currentTrack != null) {
            return getPlayer().getCurrentPosition();
        } else {
            return -1;
        }
    }

    @Override
    public void setPlayingMode(MusicPlayerService.PlayingMode pMode) {
        playingMode = pMode;
    }

    @Override
    public void setState(MusicPlayerService.State state) {
        // Changes the state without notifying serviceListener, unlike updateState.
        currentState = state;
    }


    /**
     * Releases both players. Call this when done playing music.
     */
    @Override
    public void relaxResources() {
        // Both players are released but the fields keep their references, so this is meant as a
        // final call.
        if (player != null) {
            player.release();
        }
        if (playerCrossFader != null) {
            playerCrossFader.release();
        }
        currentTrack = null;
    }


    @Override
    public boolean isPlayerPlaying() {
        // Looks only at the audible player; during a crossfade the incoming track on
        // playerCrossFader does not count until the swap.
        return (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY && getPlayer().getPlayWhenReady() == true);

    }

    /**
     * Sets the raw player volume on both instances directly, without changing the fade step
     * counters.
     */
    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
        if (playerCrossFader != null) {
            playerCrossFader.setVolume(volume);
        }
    }

    @Override
    public void changePlayers() {
        // The flag stays set until a crossfaded fade-out finishes or fadeInAndStart cancels it, so
        // repeated calls during that fade are ignored.
        if (!isChangingPlayers) {
            isChangingPlayers = true;
            if (SettingsUtil.isCrossFading()) {
                // Arguments: leave the state as it is, stop the player once silent, and leave its
                // volume at zero.
                fadeOutAndStop(false, true, false);
            } else {
                getPlayer().stop();
                isChangingPlayers = false;
            }
        }
    }
}
