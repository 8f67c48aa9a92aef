/*
 * Runs music playback as an Android service: it keeps the play queue, a shuffled copy of it and
 * the current track, and routes each track to one of two player backends (DefaultPlayer or
 * FlacPlayer) by its MIME type. Commands arrive as intents through onStartCommand or as direct
 * calls from in-process clients bound through LocalBinder. The players report back through one
 * shared IMusicServiceListener, and the service passes changes on to registered listeners and to
 * bare broadcasts sent by notifyChange. The service also manages audio focus, the foreground
 * notification, a home-screen widget refreshed every 500 ms, lock-screen launching, cloud metadata
 * lookups and MediaStore change handling. Queue edits must keep queue, queueShuffled,
 * shuffledPositions, each track's position field and mPlayPos consistent with one another.
 */
package com.cyrero.music5.services;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.ToastMessageController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.fragments.IAlbumFlow;
import com.cyrero.music5.gui.fragments.IFlowNotify;
import com.cyrero.music5.lock_protect.MusicLockShowerActivity;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.ParcelableArrayListModel;
import com.cyrero.music5.player.AudioFocusHelper;
import com.cyrero.music5.player.IMusicFocusable;
import com.cyrero.music5.receivers.HardButtonReceiver;
import com.cyrero.music5.services.players.DefaultPlayer;
import com.cyrero.music5.services.players.FlacPlayer;
import com.cyrero.music5.services.players.IPlayer;
import com.cyrero.music5.support.ACRCloudHelper;
import com.cyrero.music5.support.MusicWidgetProviderManager;
import com.cyrero.music5.support.theme.ThemeResolver;
import com.cyrero.music5.util.LyricsAppUtil;
import com.cyrero.music5.util.MimeUtil;
import com.cyrero.music5.util.NotifUtil;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.cyrero.music5.widget.MusicWidgetProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements IMusicFocusable so the AudioFocusHelper built in the constructor can call
 * onGainedAudioFocus and onLostAudioFocus on this service.
 */
public class MusicPlayerService extends Service implements IMusicFocusable {

    /**
     * Volume handed to the active player by onLostAudioFocus when ducking is allowed;
     * onGainedAudioFocus restores FULL_VOLUME.
     */
    public final static float DUCK_VOLUME = 0.2f;
    public final static float FULL_VOLUME = 1.0f;
    /**
     * Intent actions for commands sent to this service; onStartCommand compares the incoming
     * action to these with equals and calls the matching process method.
     */
    public static final String ACTION_TOGGLE_PLAYBACK = "com.example.android.musicplayer.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.example.android.musicplayer.action.PLAY";
    public static final String ACTION_PAUSE = "com.example.android.musicplayer.action.PAUSE";
    public static final String ACTION_STOP = "com.example.android.musicplayer.action.STOP";
    public static final String ACTION_SKIP = "com.example.android.musicplayer.action.SKIP";
    public static final String ACTION_SKIP_PREVIOUS = "com.example.android.musicplayer.action.ACTION_SKIP_PREVIOUS";
    public static final String ACTION_REWIND = "com.example.android.musicplayer.action.REWIND"; public static final String ACTION_URL = "com.example.android.musicplayer.action.URL";
    public static final String ACTION_CLOSE = "com.example.android.musicplayer.action.CLOSE";
    public static final String ACTION_SET_CURRENT_PLAYING_TRACK = "com.example.android.musicplayer.action.ACTION_SET_CURRENT_PLAYING_TRACK";
    public static final String ACTION_SET_CURRENT_PLAYLIST = "com.example.android.musicplayer.action.ACTION_SET_CURRENT_PLAYLIST";
    public static final String ACTION_SHUFFLE_LIST = "com.example.android.musicplayer.action.ACTION_SHUFFLE_LIST";
    public static final String ACTION_FILL_AND_SHUFFLE_LIST = "com.example.android.musicplayer.action.ACTION_FILL_AND_SHUFFLE_LIST";
    public static final String ACTION_PLAY_TRACK = "com.example.android.musicplayer.action.ACTION_PLAY_TRACK";
    public static final String ACTION_SEEK_TO_POSITION = "com.example.android.musicplayer.action.ACTION_SEEK_TO_POSITION";
    public static final String ACTION_SET_SHUFFLE = "com.example.android.musicplayer.action.ACTION_SET_SHUFFLE";
    public static final String ACTION_SET_CURRENT_STATE = "com.example.android.musicplayer.action.ACTION_SET_CURRENT_STATE";
    public static final String ACTION_REMOVE_FROM_QUEUE = "com.example.android.musicplayer.action.ACTION_REMOVE_FROM_QUEUE";
    public static final String ACTION_STOP_WHEN_SD_CARD_REMOVED = "com.example.android.musicplayer.action.ACTION_STOP_WHEN_SD_CARD_REMOVED";
    public static final String ACTION_CHANGE_QUEUE_ORDER = "com.example.android.musicplayer.action.ACTION_CHANGE_QUEUE_ORDER";
    public static final String ACTION_UPDATE_NOTIFICATION_THEME = "com.example.android.musicplayer.action.ACTION_UPDATE_NOTIFICATION_THEME";
    public static final String ACTION_DELETE_NOTIFICATON = "com.example.android.musicplayer.action.ACTION_DELETE_NOTIFICATON";

    /* PARAMS FOR INTENTS */
    public static final String PLAYLIST = "PLAYLIST";
    public static final String SEEK_POSITION = "SEEK_POSITION";
    public static final String SHUFFLE = "SHUFFLE";
    public static final String TRACK_EXTRA = "TRACK_EXTRA";
    public static final String QUEUE_POSITION = "QUEUE_POSITION";
    public static final String FROM_QUEUE_POSITION = "FROM_QUEUE_POSITION";
    public static final String TO_QUEUE_POSITION = "TO_QUEUE_POSITION";
    public static final String STATE = "STATE";
    public static final String PLAYER_TYPE = "PLAYER_TYPE";
    /* PARAMS FOR INTENTS */

    /* BROADCAST SERVICE ACTION */
    public static final String ACTION_PLAYING_MODE_CHANGED = "playing_mode_changed";
    public static final String ACTION_PLAYING_STATE_CHANGED = "playing_state_changed";
    public static final String ACTION_PLAYING_TRACK_CHANGED = "playing_track_changed";
    public static final String ACTION_PLAYING_QUEUE_CHANGED = "playing_queue_changed";

    /* BROADCAST SERVICE ACTION */
    public static final int ACTION_DOWNLOAD_METADATA = 0;
    /**
     * Tag value that the metadata checks treat the same as an empty field, so a field holding it
     * still counts as unknown.
     */
    public static final String mMetadataIsUnknown = "<unknown>";

    /**
     * Returned by getTrackPositionInQueue when no queue entry has the same idOrig as the given
     * track.
     */
    private static final int NOT_IN_QUEUE = -1;
    /**
     * Only written by isPlayerPlaying, which sets it to whether state is Playing each time it is
     * called.
     */
    boolean mIsSupposedToBePlaying = false;

    public static final String TAG = MusicPlayerService.class.getName();

    /**
     * Index into getPlayQueue(), that is into queueShuffled in SHUFFLE mode and into queue
     * otherwise; mySkipNext, mySkipPrevious and deleteTrack step and clamp it.
     */
    private int mPlayPos = 0;
    private final IBinder mBinder = new LocalBinder();

    private IPlayerStateChangeListener iPlayerStateChangeListener;
    /**
     * Latch: setWasAnyPlayersPlayingBefore sets it to true once a player reports playing and
     * nothing shown resets it, so isThisTrackPlaying only matches after the first playback.
     */
    public boolean wasAnyPlayersPlayingBefore = false;

    public MusicPlayerService() {
        // Uses the application context rather than the service, and passes this service as the
        // IMusicFocusable that receives focus callbacks.
        audioFocusHelper = new AudioFocusHelper(Application.getAppContext(), this);
    }

    /**
     * Returned from onBind so clients in the same process can call the service object directly
     * instead of sending intents.
     */
    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    public interface ITrackEqualizerAnimation {
        void updateAnimationForPlayingTrack(ITrack track);
    }

    /**
     * Lets a client force the equalizer animation listeners to refresh with the current track
     * without waiting for a player state change.
     */
    public void callForITrackEqualizerAnimation() {
        notifyAllITrackAnimationListeners();
    }

    /**
     * Keyed by a caller-chosen name, so a second put under the same name replaces the earlier
     * listener instead of adding one more.
     */
    ConcurrentHashMap<String, ITrackEqualizerAnimation> iTrackEqualizerAnimationMap = new ConcurrentHashMap<>();

    public void putToITrackEqualizerAnimationMap(String nameClass, ITrackEqualizerAnimation iTrackEqualizerAnimation) {
        iTrackEqualizerAnimationMap.put(nameClass, iTrackEqualizerAnimation);
    }

    public void removeFromITrackEqualizerAnimationMap(String nameClass) {
        iTrackEqualizerAnimationMap.remove(nameClass);
    }

    public void removeAllFromITrackEqualizerAnimationMap() {
        iTrackEqualizerAnimationMap.clear();
    }

    /**
     * Passes the current track, which may be null, to every registered animation listener; entries
     * with null values are skipped.
     */
    private void notifyAllITrackAnimationListeners() {
        try {

            for (Map.Entry<String, ITrackEqualizerAnimation> entry : iTrackEqualizerAnimationMap.entrySet()) {

                if (entry.getValue() != null) {
                    entry.getValue().updateAnimationForPlayingTrack(track);
                }

            }
        } catch (ConcurrentModificationException e) {
            Log.d(TAG, "notifyAllITrackAnimationListeners e:" + e);
        }
    }

    public void setIPlayerStateChangeListener(IPlayerStateChangeListener iPlayerStateChangeListener) {
        this.iPlayerStateChangeListener = iPlayerStateChangeListener;
    }

    /**
     * Focus state kept by tryToGetAudioFocus, giveUpAudioFocus and the two focus callbacks.
     */
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused       // we have full audio focus
    }

    AudioFocusHelper audioFocusHelper = null;
    AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
    boolean startPlayingAfterRetrieve = false;
    /**
     * True if service is running and bound.
     */
    boolean isServiceBound = false;

    /**
     * Current playback state; the players write it through IMusicServiceListener.onStateChanged,
     * and many methods branch on Playing, Paused, Stopped or Crossfading.
     */
    public enum State {
        Free, Retrieving, Stopped, Preparing, Playing, Paused, Crossfading
    }

    /**
     * setNextPlayingMode cycles REPEAT_ALL to REPEAT_ONE to SHUFFLE and back to REPEAT_ALL;
     * getPlayQueue returns the shuffled list only in SHUFFLE.
     */
    public enum PlayingMode {
        SHUFFLE, REPEAT_ONE, REPEAT_ALL
    }

    private PlayingModeChangeListener playingModeChangeListener;
    private PlayingMode playingMode = PlayingMode.REPEAT_ALL;
    /**
     * Set in onLostAudioFocus to whether playback was running after the loss was handled;
     * onGainedAudioFocus resumes playback only when it is true, and then clears it.
     */
    private boolean wasPlayerPlayingAudioFocus = false;

    public interface PlayingModeChangeListener {
        void onPlayingModeChanged(PlayingMode playingMode);
    }

    private float volume = FULL_VOLUME;
    private float volumeCrossfade = FULL_VOLUME;

    /**
     * Fine-grained queue callbacks; most queue edits here fire only onQueueChanged, while
     * addAfterCurrentPlayingTrackQueue also fires onQueueItemAdded or onQueueItemMoved.
     */
    public static interface QueueChangeListener {
        void onQueueChanged();

        void onQueueItemRemoved(int itemPosition);

        void onQueueItemAdded(int itemPosition);

        void onQueueItemMoved(int fromPosition, int toPosition);
    }

    QueueChangeListener queueChangeListener;

    public void setPlayingModeChangeListener(PlayingModeChangeListener playingModeChangeListener) {
        this.playingModeChangeListener = playingModeChangeListener;

    }

    public PlayingMode getPlayingMode() {
        return playingMode;
    }

    /**
     * Moves to the next mode in the cycle. Entering SHUFFLE rebuilds the shuffled copy and
     * relocates mPlayPos inside it; leaving SHUFFLE renumbers queue and relocates mPlayPos there;
     * REPEAT_ALL to REPEAT_ONE leaves the play queue and mPlayPos unchanged.
     */
    public void setNextPlayingMode() {
        if (playingMode == PlayingMode.REPEAT_ONE) {
            playingMode = PlayingMode.SHUFFLE;
            shuffleTracksPositions();
            mPlayPos = getQueuePos(track);
        } else if (playingMode == PlayingMode.SHUFFLE) {
            resetTracksPositions();
            playingMode = PlayingMode.REPEAT_ALL; mPlayPos = getQueuePos(track);
        } else if (playingMode == PlayingMode.REPEAT_ALL) { playingMode = PlayingMode.REPEAT_ONE;
        }

        if (playingModeChangeListener != null) {
            playingModeChangeListener.onPlayingModeChanged(playingMode);
        }

        notifyChange(ACTION_PLAYING_MODE_CHANGED);
        // Both backends get the new mode, not only the active one, so a later switch of player by
        // MIME type keeps the same mode.
        defaultPlayer.setPlayingMode(playingMode);
        flacPlayer.setPlayingMode(playingMode);
    }

    /**
     * Sets SHUFFLE or REPEAT_ALL directly instead of cycling, rebuilding or renumbering as needed,
     * then relocates mPlayPos in the resulting play queue and notifies listeners like
     * setNextPlayingMode.
     */
    public void setShuffled(boolean shuffledFlag) {
        if (shuffledFlag) {
            playingMode = PlayingMode.SHUFFLE;
            shuffleTracksPositions();
        } else {
            playingMode = PlayingMode.REPEAT_ALL;
            resetTracksPositions();
        }
        mPlayPos = getQueuePos(track);
        if (playingModeChangeListener != null) {
            playingModeChangeListener.onPlayingModeChanged(playingMode);
        }
        notifyChange(ACTION_PLAYING_MODE_CHANGED);
        defaultPlayer.setPlayingMode(playingMode);
        flacPlayer.setPlayingMode(playingMode);
    }

    /**
     * Makes each queue entry's position equal to its index. The current track may be a different
     * object from its queue entry, so the entry flagged isNowPlaying passes its new index on to
     * getTrack() as well.
     */
    private void resetTracksPositions() {
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).setPosition(i);
            if (queue.get(i).isNowPlaying() && getTrack() != null) {
                getTrack().setPosition(i);
            }
        }
    }

    /**
     * Builds queueShuffled from clones, so the shuffled positions never overwrite the positions in
     * queue. Example: for a queue of three with shuffledPositions [2,0,1], queueShuffled[0] is a
     * clone of queue[2] with position 0, and queueShuffled[1] is a clone of queue[0] with position
     * 1.
     */
    private void shuffleTracksPositions() {
        // Renumbers queue first so that index i in shuffledPositions and
        // queue.get(i).getPosition() refer to the same track.
        resetTracksPositions();
        shuffledPositions.clear();
        for (int i = 0; i < queue.size(); i++) {
            shuffledPositions.add(i);
        }
        Collections.shuffle(shuffledPositions);
        queueShuffled.clear();
        if (queue.size() > 0) {
            for (int i = 0; i < shuffledPositions.size(); i++) {
                int pos = shuffledPositions.get(i);
                ITrack track = queue.get(pos).clone();
                track.setPosition(i);
                queueShuffled.add(track);
            }
        }
    }

    public void callForCurrentPlayingMode() {
        if (playingModeChangeListener != null) {
            playingModeChangeListener.onPlayingModeChanged(playingMode);
        }
    }

    /**
     * Linear search of queue by idOrig that returns the first match or -1; the given track must be
     * non-null.
     */
    private int getTrackPositionInQueue(final ITrack track) {
        List<ITrack> tracksQueue = getQueue();
        int trackPosition = -1;
        for (int i = 0; i < tracksQueue.size(); i++) {
            ITrack tmpTrack = tracksQueue.get(i);

            if (tmpTrack.getIdOrig() == track.getIdOrig()) {
                trackPosition = i;
                break;
            }
        }
        return trackPosition;
    }

    /**
     * Removes the item first and only then looks up the current track, so the insert index is
     * computed in the shortened list. Example: [A,B,C,D] with B current, moving D gives [A,B,C], B
     * is at 1, D goes to 2, giving [A,B,D,C]. If the current track is not found the index is
     * -1+1=0, so the item goes to the front.
     */
    private void moveTrackToNext(final int trackPosition) {
        synchronized (queue) {
            ITrack track = queue.remove(trackPosition);
            int moveTo = getTrackPositionInQueue(getTrack()) + 1;
            queue.add(moveTo, track);
        }
    }

    /**
     * Appends the item after removing it, so a track that was already last stays last.
     */
    private void moveTrackToEnd(final int trackPosition) {
        synchronized (queue) {
            ITrack track = queue.remove(trackPosition);
            queue.add(track);
        }
    }

    /**
     * Inserts a clone of a library track right after the current one, or moves the existing entry
     * with the same idOrig there. Every exception is swallowed, and listeners and the broadcast
     * fire even when nothing changed, except when the track matches the current one, which returns
     * without notifying.
     */
    public void addAfterCurrentPlayingTrackLibrary(ITrack insertingTrack) {
        try {
            if (insertingTrack == null || getQueue() == null || getTrack() == null) {
            } else {
                insertingTrack = insertingTrack.clone();
                if (insertingTrack != null) {
                    int capturedPosition = getTrackPositionInQueue(insertingTrack);
                    if (capturedPosition == NOT_IN_QUEUE) {
                        insertingTrack.setNowPlaying(false);
                        // The insert index comes from the current track's position field; the
                        // bound lets it equal size, which appends at the end.
                        int newPosition = getTrack().getPosition() + 1;
                        if (newPosition <= getQueue().size()) {
                            getQueue().add(newPosition, insertingTrack);
                        }
                    } else {
                        ITrack currentTrack = getTrack();
                        if (currentTrack.getIdOrig() == insertingTrack.getIdOrig()) {
                            // don't add a track is the same with the current playing track
                            return;
                        }

                        int currentPlayingTrackPosition = currentTrack.getPosition();
                        int newPosition = currentPlayingTrackPosition + 1;
                        // A track that already sits right after the current one is left where it
                        // is.
                        if (capturedPosition != newPosition) {
                            moveTrackToNext(capturedPosition);
                        }
                    }
                    // Re-establishes the position numbering after the edit; in SHUFFLE this also
                    // draws a new random order.
                    if (playingMode == PlayingMode.SHUFFLE) {
                        shuffleTracksPositions();
                    } else {
                        resetTracksPositions();
                    }
                }
            }
            // Takes mPlayPos from the current track's renumbered position field rather than from a
            // search by id.
            if (getTrack() != null) {
                mPlayPos = getTrack().getPosition();
            }
            if (queueChangeListener != null) {
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        } catch (Exception e) {
        }
    }

    /**
     * Handles a request from the queue screen. If the chosen entry is the playing one, a clone of
     * it is inserted after the current track as a second copy; otherwise the entry itself is moved
     * there. getTrack() must be non-null, and any exception is swallowed.
     */
    public void addAfterCurrentPlayingTrackQueue(ITrack insertingTrack) {
        try {
            if (insertingTrack == null || getQueue() == null) {
            } else {
                if (insertingTrack.isNowPlaying()) {
                    int newPosition = 0;
                    insertingTrack = insertingTrack.clone();
                    if (insertingTrack != null) {
                        insertingTrack.setNowPlaying(false);
                        newPosition = getTrack().getPosition() + 1;
                        if (newPosition <= getQueue().size()) {
                            getQueue().add(newPosition, insertingTrack);
                        }
                        if (playingMode == PlayingMode.SHUFFLE) {
                            shuffleTracksPositions();
                        } else {
                            resetTracksPositions();
                        }
                    }
                    if (queueChangeListener != null) {
                        queueChangeListener.onQueueItemAdded(newPosition);
                    }
                } else {
                    insertingTrack.setNowPlaying(false);
                    int newPosition = getTrack().getPosition() + 1;

                    int oldPosition = insertingTrack.getPosition();
                    // The removal of an earlier entry shifts the current track down one, so the
                    // target index drops by one. Example: old position 1 and current position 4
                    // give a target of 5, then 4; after removing index 1 the current track is at 3
                    // and the moved one lands at 4, right after it.
                    if (oldPosition < newPosition)
                        newPosition--;

                    // The move happens only for non-negative indexes within bounds; otherwise the
                    // queue is only renumbered, yet onQueueItemMoved still fires with the computed
                    // indexes.
                    if (newPosition > -1 && oldPosition > -1 && newPosition <= getQueue().size()) {
                        getQueue().remove(oldPosition);
                        getQueue().add(newPosition, insertingTrack);
                    }

                    if (playingMode == PlayingMode.SHUFFLE) {
                        shuffleTracksPositions();
                    } else {
                        resetTracksPositions();
                    }
                    if (queueChangeListener != null)
                        queueChangeListener.onQueueItemMoved(oldPosition, newPosition);
                }
            }
            if (queueChangeListener != null) {
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        } catch (Exception e) {
        }
    }

    /**
     * Appends a clone of a track not yet in the queue, or moves the existing entry with the same
     * idOrig to the end, then renumbers. Any exception is swallowed.
     */
    public void addToEndOfCurrentPlayingList(ITrack insertingTrack) {
        try {
            if (insertingTrack == null || getQueue() == null) {
            } else {
                insertingTrack = insertingTrack.clone();
                if (insertingTrack != null) {
                    int capturedPosition = getTrackPositionInQueue(insertingTrack);
                    if (capturedPosition == NOT_IN_QUEUE) {
                        // This position is overwritten by the renumbering below, but it already
                        // matches the appended index.
                        insertingTrack.setPosition(getQueue().size());
                        insertingTrack.setNowPlaying(false);
                        getQueue().add(insertingTrack);
                    } else {
                        moveTrackToEnd(capturedPosition);
                    }
                    if (playingMode == PlayingMode.SHUFFLE) {
                        shuffleTracksPositions();
                    } else {
                        resetTracksPositions();
                    }
                }
            }
            if (getTrack() != null) {
                mPlayPos = getTrack().getPosition();
            }
            if (queueChangeListener != null) {
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        } catch (Exception e) {
        }
    }

    /**
     * Inserts each track of the list after the current one, keeping their order for tracks not yet
     * in the queue. Example: with the current track at index 2 and new tracks [X,Y], X goes to 3
     * and Y to 4. Tracks already in the queue go straight after the current track through
     * moveTrackToNext, and one equal to the current track is skipped.
     */
    public void addListAfterCurrentPlayingTrack(List<ITrack> listOfTracks) {
        try {
            if ((listOfTracks == null) || (getTrack() == null) || (getQueue() == null)) {
            } else {
                // Found by comparing position fields; if no entry matches, insertion starts after
                // index 0.
                int currentTrackPosition = 0;
                for (int i = 0; i < getQueue().size(); i++) {
                    ITrack iTrack = getQueue().get(i);
                    if (iTrack.getPosition() == getTrack().getPosition()) {
                        currentTrackPosition = i;
                        break;
                    }
                }
                // Works on clones so the caller's list objects are never renumbered or flagged by
                // the edits below.
                List<ITrack> tmpList = cloneList(listOfTracks);
                for (int i = 0; i < tmpList.size(); i++) {
                    ITrack insertingTrack = tmpList.get(i);
                    if (insertingTrack != null) {
                        int capturedPosition = getTrackPositionInQueue(insertingTrack);
                        if (capturedPosition == NOT_IN_QUEUE) {
                            insertingTrack.setNowPlaying(false);
                            currentTrackPosition++;
                            if (currentTrackPosition <= getQueue().size()) {
                                getQueue().add(currentTrackPosition, insertingTrack);
                            }
                        } else {
                            ITrack currentTrack = getTrack();
                            if (currentTrack.getIdOrig() == insertingTrack.getIdOrig()) {
                                // don't add a track is the same with the current playing track
                                continue;
                            }
                            // The insert cursor still advances for a moved track so that later new
                            // tracks stay behind it.
                            currentTrackPosition++;
                            if (capturedPosition != currentTrackPosition) {
                                moveTrackToNext(capturedPosition);
                            }
                        }
                    }
                }
                if (playingMode == PlayingMode.SHUFFLE) {
                    shuffleTracksPositions();
                } else {
                    resetTracksPositions();
                }
            }
            if (getTrack() != null) {
                mPlayPos = getTrack().getPosition();
            }
            if (queueChangeListener != null) {
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        } catch (Exception e) {
        }
    }

    /**
     * Appends clones of the tracks to the end, or moves existing ones with the same idOrig to the
     * end, in list order. No current track is required, and any exception is swallowed.
     */
    public void addListToEndOfCurrentPlayingList(List<ITrack> listOfTracks) {
        try {
            if (listOfTracks != null) {
                List<ITrack> cloneList = cloneList(listOfTracks);
                for (int i = 0; i < cloneList.size(); i++) {
                    ITrack insertingTrack = cloneList.get(i);
                    int capturedPosition = getTrackPositionInQueue(insertingTrack);
                    if (capturedPosition == NOT_IN_QUEUE) {
                        insertingTrack.setPosition(getQueue().size());
                        insertingTrack.setNowPlaying(false);
                        getQueue().add(insertingTrack);
                    } else {
                        moveTrackToEnd(capturedPosition);
                    }
                }
                if (playingMode == PlayingMode.SHUFFLE) {
                    shuffleTracksPositions();
                } else {
                    resetTracksPositions();
                }
            }
            if (getTrack() != null) {
                mPlayPos = getTrack().getPosition();
            }
            if (queueChangeListener != null) {
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        } catch (Exception e) {
        }
    }

    /**
     * Empties queue, queueShuffled and shuffledPositions but leaves the current track and mPlayPos
     * as they are.
     */
    public void clearQueue() {
        getQueue().clear();
        queueShuffled.clear();
        shuffledPositions.clear();
        if (queueChangeListener != null) {
            queueChangeListener.onQueueChanged();
        }
        notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
    }

    /**
     * Told whether playback is supposed to run each time the active player reports an update
     * through updateListeners.
     */
    public static interface IPlayerStateChangeListener {
        void onPlayerStateChange(boolean playerState);
    }

    /**
     * Builds the foreground notification. ACTION_DELETE_NOTIFICATON sets it to null, and
     * setUpAsForegroundForCurrentPlayer creates a new one when it next needs it.
     */
    private NotifUtil notifUtil = new NotifUtil();

    /**
     * Registered for ACTION_SCREEN_ON by registerScreenReceiver. When the lock-screen setting is
     * on and playback is running it opens MusicLockShowerActivity; FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from a non-activity context.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SettingsUtil.showLockScreen()) {
                if (isPlayerPlaying()) {
                    Intent chargeIntent = new Intent(context, MusicLockShowerActivity.class);
                    chargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chargeIntent);
                }
            }
        }
    }

    private State state = State.Free;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * The queue in its unshuffled order. getQueue hands out this live list, so callers that edit
     * it must also renumber positions and refresh the shuffled copy.
     */
    private final List<ITrack> queue = new ArrayList<>();

    public List<ITrack> getQueue() {
        return queue;
    }

    /**
     * Replaces the queue after a database change. If the current track's idOrig is absent from the
     * new list, playback stops and the current track is cleared first. Unlike setQueue it fires
     * the listener but sends no ACTION_PLAYING_QUEUE_CHANGED broadcast.
     */
    public void setQueueByDBChanged(final List<ITrack> queue) {
        boolean isCurrentInqueue = false;
        for (ITrack iTrack : queue) {
            if (track != null && track.getIdOrig() == iTrack.getIdOrig()) {
                isCurrentInqueue = true;
            }
        }

        if (!isCurrentInqueue) {
            stop();
            // Passing null pauses, cancels the notification and leaves the foreground.
            setCurrentPlayingTrack(null);
        }

        this.queue.clear();
        this.queue.addAll(queue);
        if (playingMode == PlayingMode.SHUFFLE) {
            shuffleTracksPositions();
        } else {
            resetTracksPositions();
        }
        if (queueChangeListener != null) {
            queueChangeListener.onQueueChanged();
        }
        // With no current track getQueuePos returns 0, so mPlayPos points at the first slot.
        mPlayPos = getQueuePos(track);
    }

    /**
     * Replaces the queue's contents in place. The ITrack objects are added as references, so the
     * renumbering below also changes the position fields of the caller's list items.
     */
    public void setQueue(final List<ITrack> queue) {
        this.queue.clear();
        this.queue.addAll(queue);
        if (playingMode == PlayingMode.SHUFFLE) {
            shuffleTracksPositions();
        } else {
            resetTracksPositions();
        }
        mPlayPos = getQueuePos(track);
        if (queueChangeListener != null) {
            queueChangeListener.onQueueChanged();
        }
        notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
    }

    /**
     * Matches on getId instead of idOrig, copies only the favorites flag and stops at the first
     * match.
     */
    public void updateSingleTrack(final ITrack track) {
        if (queue != null) {
            for (int i = 0, count = queue.size(); i < count; i++) {
                ITrack iTrack = queue.get(i);
                if (iTrack.getId() == track.getId()) {
                    iTrack.setInFavorites(track.isInFavorites());
                    break;
                }
            }
        }
    }

    public void setQueueChangeListener(final QueueChangeListener listener) {
        queueChangeListener = listener;
    }

    /**
     * True only in SHUFFLE, the mode in which getPlayQueue returns queueShuffled.
     */
    public boolean isShuffleMode() {
        return playingMode == PlayingMode.SHUFFLE;
    }

    /**
     * Tracks whose clone returns null are dropped, so the result can be shorter than the input.
     */
    public List<ITrack> cloneList(final List<ITrack> queue) {
        final List<ITrack> clonedList = new ArrayList<>();
        for (ITrack track : queue) {
            ITrack cloneT = track.clone();
            if (cloneT != null) {
                clonedList.add(cloneT);
            }
        }
        return clonedList;
    }

    /**
     * shuffledPositions[i] holds the queue index of the track shown at shuffled slot i, and
     * queueShuffled[i] is a clone of that track with position i; deleteTrack and
     * processChangeQueueOrderRequest keep the two in step.
     */
    private List<ITrack> queueShuffled = new ArrayList<>();
    List<Integer> shuffledPositions = new ArrayList<>();

    private ITrack track;
    private IPlayer defaultPlayer;

    /**
     * Synchronized on the service, the same monitor that setTrack, setCurrentPlayingTrack and the
     * metadata callbacks use.
     */
    public ITrack getTrack() {
        synchronized (this) {
            return track;
        }
    }

    /**
     * The last current track recorded while no flow playlist was playing;
     * setUpAsForegroundForCurrentPlayer puts it back as the current track when flow playback ends.
     */
    private ITrack mNotFlowTrack;

    private void recordNotFlowTrack() {
        if (!PlayerController.getInstance().isFlowPlaylistPlaying() && (track != null)) {
            mNotFlowTrack = track;
        }
    }

    /**
     * Also gives the track to the backend chosen for it, which can switch the active backend. The
     * first call, made from onCreate through setTrackAndTrackListIfNull, skips recordNotFlowTrack;
     * later calls record it.
     */
    public void setTrack(final ITrack track) {
        synchronized (this) {
            this.track = track;
            getPlayer(track).setTrack(this.track);
            if (track != null) {
                Log.d(TAG, " [setTrack] current track title = " + track.getTitle());
            }

            if (mIsFirstSetTrack) {
                mIsFirstSetTrack = false;
            } else {
                recordNotFlowTrack();
            }
        }
    }

    private boolean isQueueEmpty() {
        return queue.size() == 0;
    }

    /**
     * Chooses a backend by MIME type and calls changePlayers on the outgoing one when the type
     * switches. A null track selects Default without calling changePlayers.
     */
    public IPlayer getPlayer(final ITrack track) {
        if (track == null) {
            currentPlayerType = PlayerType.Default;
            return getPlayer(currentPlayerType);
        }

        if (shouldUseFlacPlayer(track)) {
            if (currentPlayerType != PlayerType.Flac) {
                defaultPlayer.changePlayers();
            }
            currentPlayerType = PlayerType.Flac;
        } else {
            if (currentPlayerType != PlayerType.Default) {
                flacPlayer.changePlayers();
            }
            currentPlayerType = PlayerType.Default;
        }

        return getPlayer(currentPlayerType);
    }

    private IPlayer getPlayer(final PlayerType playerType) {
        if (playerType == PlayerType.Default) {
            return defaultPlayer;
        } else if (playerType == PlayerType.Flac) {
            return flacPlayer;
        }
        return defaultPlayer;
    }

    /**
     * Callback that the shared listener in createPlayers implements for both backends, giving them
     * access to service state, skipping, lyrics, foreground setup and listener updates.
     */
    public interface IMusicServiceListener {
        Context getContext();

        void getMetadata();

        boolean isQueueEmpty();

        boolean isTrackWithLastPosition();

        void onStateChanged(State newState);

        void setupForeground();

        void skipNext();

        void updateListeners(boolean isSupposedToBePlaying, PlayerType playerType);

        void updateLyrics();
    }

    /**
     * Builds both backends around one shared listener. Called from onCreate and again from
     * processStopWhenSdCardRemovedRequest, which replaces the released players with new ones.
     */
    private void createPlayers() {
        Log.d(TAG, "createPlayers");
        IMusicServiceListener musicServiceListener = new IMusicServiceListener() {
            @Override
            public void onStateChanged(final State newState) {
                // The players set the service state directly, and every change is broadcast as
                // ACTION_PLAYING_STATE_CHANGED.
                state = newState;
                notifyChange(ACTION_PLAYING_STATE_CHANGED);
            }

            @Override
            public Context getContext() {
                return getApplicationContext();
            }

            @Override
            public boolean isTrackWithLastPosition() {
                return MusicPlayerService.this.isTrackWithLastPosition();
            }

            @Override
            public void skipNext() {
                MusicPlayerService.this.mySkipNext();
            }

            @Override
            public boolean isQueueEmpty() {
                return MusicPlayerService.this.isQueueEmpty();
            }

            @Override
            public void updateLyrics() {
                updateLyricsApp();
            }

            @Override
            public void updateListeners(final boolean isSupposedToBePlaying, final PlayerType playerType) {
                // Updates from the backend that is not currently selected are ignored, so an
                // inactive player cannot overwrite what listeners show.
                if (playerType != currentPlayerType) {
                    return;
                }
                notifyAllITrackAnimationListeners();
                if (iPlayerStateChangeListener != null) {
                    iPlayerStateChangeListener.onPlayerStateChange(isSupposedToBePlaying);
                }
                setWasAnyPlayersPlayingBefore(isSupposedToBePlaying);
            }

            @Override
            public void setupForeground() {
                setUpAsForegroundForCurrentPlayer();
            }

            // Looks for missing metadata on the current track and, if the settings allow, starts a
            // cloud lookup. Genre only decides whether to look anything up; only title, artist and
            // album are ever filled in from the result.
            @Override
            public void getMetadata() {
                synchronized (MusicPlayerService.this) {
                    if (track != null) {
                        String artist = track.getArtistName();
                        String title = track.getTitle();
                        String album = track.getAlbumTitle();
                        String genre = track.getGenre();

                        Log.d(TAG, "getMetadata artist = " + artist + ", title = " + title + ", albumTitle = " + album + ", genre = " + genre);

                        boolean isArtistUnknown = TextUtils.isEmpty(artist) || TextUtils.equals(artist, MusicPlayerService.mMetadataIsUnknown);
                        boolean isTitleUnknown = TextUtils.isEmpty(title) || TextUtils.equals(title, MusicPlayerService.mMetadataIsUnknown);
                        boolean isAlbumNameUnknown = TextUtils.isEmpty(album) || TextUtils.equals(album, MusicPlayerService.mMetadataIsUnknown);
                        boolean isGemreUnknown = TextUtils.isEmpty(genre) || TextUtils.equals(genre, MusicPlayerService.mMetadataIsUnknown);

                        // A lookup happens only if some field is unknown, metadata fetching is
                        // enabled, and either the Wi-Fi-only setting is off or Wi-Fi is available.
                        if ((isArtistUnknown || isTitleUnknown || isAlbumNameUnknown || isGemreUnknown) && SettingsUtil.getMetadata()
                                && (!SettingsUtil.getMetadataOnlyWifi() || InternetConnController.getInstance().isWifiAvailable())) {
                            // Final copies of the flags, so the callback fills in only the fields
                            // that were unknown when the request started.
                            final boolean isTitleNull = isTitleUnknown;
                            final boolean isArtistNull = isArtistUnknown;
                            final boolean isAlbumNull = isAlbumNameUnknown;

                            ACRCloudHelper.getInstance().obtainTrackInfoFromCloud(getTrack(), new ACRCloudHelper.TrackInfoCallback() {
                                @Override
                                public void onErrorOccurred(Throwable e) {
                                    Log.e(TAG, "onErrorOccurred:" + e.getMessage());
                                }

                                @Override
                                public void onTrackUpdated(ITrack newTrack) {
                                    synchronized (MusicPlayerService.this) {
                                        // The result arrives later; if the current track has
                                        // changed, meaning it is null or has another getId, the
                                        // result is thrown away.
                                        if (track == null || track.getId() != newTrack.getId()) {
                                            Log.d(TAG, "getMetadata onTrackUpdated track is different!");
                                            return;
                                        }

                                        if (isTitleNull) {
                                            track.setTitle(newTrack.getTitle());
                                        }

                                        if (isArtistNull) {
                                            track.setArtistName(newTrack.getArtistName());
                                        }

                                        if (isAlbumNull) {
                                            track.setAlbumTitle(newTrack.getAlbumTitle());
                                        }
                                    }

                                    Log.d(TAG, "getMetadata onTrackUpdated artist = " + newTrack.getArtistName() + ", title = " + newTrack.getTitle());
                                    // Republishes to listeners through this listener's own
                                    // updateListeners, using the current state and player type, so
                                    // the filled-in fields show up.
                                    updateListeners(isPlayerPlaying(), currentPlayerType);
                                }

                                @Override
                                public void onTrackUpdateFailed(ITrack track) {
                                    Log.i(TAG, "[acr-cloud-sdk] onTrackUpdateFailed.");
                                }
                            });
                        }
                    }
                }
            }
        };
        defaultPlayer = new DefaultPlayer(musicServiceListener);
        flacPlayer = new FlacPlayer(musicServiceListener);
    }

    /**
     * Same checks as the listener's getMetadata, but the given track is used only to decide
     * whether to look anything up; the lookup itself is for getTrack(). Results go to the current
     * track only if its getId matches, and no listener update follows.
     */
    public void getMetadata(final ITrack track) {
        if (track != null) {
            String artist = track.getArtistName();
            String title = track.getTitle();
            String album = track.getAlbumTitle();
            String genre = track.getGenre();

            Log.d(TAG, "getMetadataFromSettings artist = " + artist + ", title = " + title + ", albumTitle = " + album + ", genre = " + genre);

            boolean isArtistUnknown = TextUtils.isEmpty(artist) || TextUtils.equals(artist, MusicPlayerService.mMetadataIsUnknown);
            boolean isTitleUnknown = TextUtils.isEmpty(title) || TextUtils.equals(title, MusicPlayerService.mMetadataIsUnknown);
            boolean isAlbumNameUnknown = TextUtils.isEmpty(album) || TextUtils.equals(album, MusicPlayerService.mMetadataIsUnknown);
            boolean isGemreUnknown = TextUtils.isEmpty(genre) || TextUtils.equals(genre, MusicPlayerService.mMetadataIsUnknown);

            if ((isArtistUnknown || isTitleUnknown || isAlbumNameUnknown || isGemreUnknown) && SettingsUtil.getMetadata()
                    && (!SettingsUtil.getMetadataOnlyWifi() || InternetConnController.getInstance().isWifiAvailable())) {
                final boolean isTitleNull = isTitleUnknown;
                final boolean isArtistNull = isArtistUnknown;
                final boolean isAlbumNull = isAlbumNameUnknown;

                ACRCloudHelper.getInstance().obtainTrackInfoFromCloud(getTrack(), new ACRCloudHelper.TrackInfoCallback() {
                    @Override
                    public void onErrorOccurred(Throwable e) {
                        Log.e(TAG, "onErrorOccurred:" + e.getMessage());
                    }

                    @Override
                    public void onTrackUpdated(ITrack newTrack) {
                        synchronized (MusicPlayerService.this) {
                            if (MusicPlayerService.this.track == null || MusicPlayerService.this.track.getId() != newTrack.getId()) {
                                Log.d(TAG, "onTrackUpdated track is different!");
                                return;
                            }

                            if (isTitleNull) {
                                MusicPlayerService.this.track.setTitle(newTrack.getTitle());
                            }

                            if (isArtistNull) {
                                MusicPlayerService.this.track.setArtistName(newTrack.getArtistName());
                            }

                            if (isAlbumNull) {
                                MusicPlayerService.this.track.setAlbumTitle(newTrack.getAlbumTitle());
                            }
                        }

                        Log.d(TAG, "getMetadataFromSettings onTrackUpdated artist = " + newTrack.getArtistName() + ", title = " + newTrack.getTitle());
                    }

                    @Override
                    public void onTrackUpdateFailed(ITrack track) {
                        Log.i(TAG, "[acr-cloud-sdk] onTrackUpdateFailed.");
                    }
                });
            }
        }
    }

    private IPlayer flacPlayer;
    private Runnable songTickerRunnable;
    /**
     * Created when the field is initialized, on the main thread that instantiates the service, so
     * its runnables run on the main looper.
     */
    private Handler songTickerHandler = new Handler();
    private HardButtonReceiver hardButtonReceiver;
    private AudioManager mAudioManager;
    private ComponentName mComponentName;
    private MediaSession mMediaSession;

    /**
     * createPlayers must run before setTrackAndTrackListIfNull, because setTrack calls getPlayer,
     * which dereferences both players.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "[widget] onCreate -------->");
        ThemesUtil.initTheme();
        createPlayers();
        // Creates a full Wi-Fi lock held in mWifiLock; creating it does not acquire it.
        mWifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        mTelecomManager = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);

        // While state is Playing, sends the lyrics app the current position and posts itself again
        // 500 ms later; in any other state it stops on its own.
        songTickerRunnable = new Runnable() {
            @Override
            public void run() {
                if (state == State.Playing) {
                    Intent i = LyricsAppUtil.createUpdateIntent(getCurrentPlayingPosition());
                    sendBroadcast(i);
                    // 500 ms
                    songTickerHandler.postDelayed(this, 500);
                }
            }
        };
        // Metadata requests arrive as broadcasts and are forwarded to mMusicServiceHandle so the
        // lookup runs on the handler's thread.
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.cyrero.music.action.download_metadata"));

        // Seeds the current track and queue from the local library when they are empty.
        setTrackAndTrackListIfNull();
        startRepeatingRunnable();
        // Reacts to MediaStore audio changes. The one-argument onChange forwards to the
        // two-argument one with a null uri. With read permission it starts MusicRetrieverService
        // to rescan and checks that the current track still exists.
        mediaContentObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                Log.d(TAG, "MediaStore updated");
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Log.d(TAG, "MediaStore updated." +
                        " Uri: " + (uri == null ? "null" : uri));
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(MusicPlayerService.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "PERMISSION_GRANTED true, start MusicRetrieverService");
                    Intent serviceIntent = new Intent(MusicPlayerService.this.getBaseContext(), MusicRetrieverService.class);
                    startService(serviceIntent);
                    checkIfPlayingTrackIsOnSdCard();
                } else {
                    Log.d(TAG, "PERMISSION_GRANTED false");
                }
            }

        };
        // notifyForDescendants is true so changes to single item URIs under the audio collection
        // are delivered as well.
        getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, true, mediaContentObserver);

        // Start playback when media buttons are pushed
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        hardButtonReceiver = new HardButtonReceiver();
        hardButtonReceiver.registerMediaControlClient(this);

        // Registers HardButtonReceiver as the media button receiver through the AudioManager call
        // that takes a ComponentName.
        mComponentName = new ComponentName(getPackageName(), HardButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mComponentName);

        registerScreenReceiver();
    }

    private ContentObserver mediaContentObserver;

    /**
     * Runs only on API 21 and up, where getExternalStorageState accepts a File. With no track or
     * path, status stays empty and isExists stays true, so nothing happens. A MediaStore query by
     * _ID returning anything other than exactly one row also counts as missing; a null cursor
     * leaves the file check as the result.
     */
    private void checkIfPlayingTrackIsOnSdCard() {
        String status = "";
        boolean isExists = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (track != null && track.getPath() != null) {
                status = Environment.getExternalStorageState(new File(track.getPath()));
                isExists = new File(track.getPath()).exists();
                Cursor c = getContentResolver().query(
                        Media.EXTERNAL_CONTENT_URI,
                        null,
                        Media._ID + " = " + track.getIdOrig(),
                        null,
                        null);
                int count = -1;
                if (c != null) {
                    count = c.getCount();
                    if (count != 1) {
                        isExists = false;
                    }
                    c.close();
                }
                Log.d(TAG, "checkIfPlayingTrackIsOnSdCard status = " + status + ", track = " + track.getPath() + "isExists =" + isExists + ", count = " + count);
            }

            if (status.equalsIgnoreCase(Environment.MEDIA_EJECTING) ||
                    status.equalsIgnoreCase(Environment.MEDIA_REMOVED) ||
                    status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED) ||
                    status.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL) ||
                    !isExists
                    ) {
                processStopWhenSdCardRemovedRequest();
                Log.d(TAG, "Playing track not present. Status: " + status);
            }
        }
    }

    private boolean mIsFirstSetTrack = true;
    private boolean mIsFlowPlaying = false;
    private boolean mBackFromFlow = false;

    /**
     * Dispatches a command intent. A null intent or null action returns START_NOT_STICKY; any
     * non-null action, even one that matches no branch, returns START_STICKY.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        int result = START_NOT_STICKY;
        Log.i(TAG, "onStartCommand");

        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                Log.i(TAG, "onStartCommand action " + action);

                if (action.equals(ACTION_TOGGLE_PLAYBACK))
                    processTogglePlaybackRequest();
                else if (action.equals(ACTION_PLAY))
                    processResumePlayRequest();
                else if (action.equals(ACTION_PLAY_TRACK))
                    processPlayTrackRequest(intent);
                else if (action.equals(ACTION_PAUSE))
                    processPauseRequest();
                else if (action.equals(ACTION_SKIP))
                    processSkipRequest();
                else if (action.equals(ACTION_SKIP_PREVIOUS))
                    processSkipPrevious();
                else if (action.equals(ACTION_STOP))
                    processStopRequest();
                else if (action.equals(ACTION_STOP_WHEN_SD_CARD_REMOVED))
                    processStopWhenSdCardRemovedRequest();
                else if (action.equals(ACTION_CLOSE))
                    processCloseRequest();
                else if (action.equals(ACTION_REWIND))
                    processRewindRequest();
                else if (action.equals(ACTION_SET_CURRENT_PLAYLIST))
                    processSetCurrentPlaylist(intent);
                else if (action.equals(ACTION_SET_CURRENT_PLAYING_TRACK))
                    processSetCurrentPlayingTrack(intent);
                else if (action.equals(ACTION_SEEK_TO_POSITION))
                    processSeekToPosition(intent);
                else if (action.equals(ACTION_CHANGE_QUEUE_ORDER))
                    processChangeQueueOrderRequest(intent);
                else if (action.equals(ACTION_REMOVE_FROM_QUEUE))
                    processRemoveFromQueueRequest(intent);
                else if (action.equals(ACTION_UPDATE_NOTIFICATION_THEME))
                    updateNotificationByTheme();
                else if (action.equals(ACTION_DELETE_NOTIFICATON)) {
                    // Dropping the builder lets setUpAsForegroundForCurrentPlayer create a new one
                    // later; updateNotificationByTheme and onTaskRemoved check for null first.
                    notifUtil = null;
                    Log.d(TAG, "ACTION_DELETE_NOTIFICATON");
                }
                // Sticky only once a command with an action has been handled
                result = START_STICKY;
            }
        }
        return result;
    }

    /**
     * Moves one queue entry by shifting the entries between the two indexes, then renumbers.
     * Example: [A,B,C,D] from 0 to 2 shifts B and C down and puts A at 2, giving [B,C,A,D].
     * Nothing happens if either index is missing or they are equal.
     */
    private void processChangeQueueOrderRequest(final Intent intent) {
        Log.i(TAG, "processChangeQueueOrderRequest ");
        int fromPosition = -1;
        int toPosition = -1;
        try {
            fromPosition = intent.getIntExtra(FROM_QUEUE_POSITION, -1);
            toPosition = intent.getIntExtra(TO_QUEUE_POSITION, -1);

        } catch (Exception e) {
            Log.e(TAG, "processChangeQueueOrderRequest " + e.getMessage());
        }

        if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition) {
            Log.i(TAG, "processChangeQueueOrderRequest fromPosition " + fromPosition);
            Log.i(TAG, "processChangeQueueOrderRequest toPosition " + toPosition);

            ITrack trackForMoving = queue.get(fromPosition);
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    queue.set(i, queue.get(i + 1));
                }
                queue.set(toPosition, trackForMoving);
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    queue.set(i, queue.get(i - 1));
                }
                queue.set(toPosition, trackForMoving);
            }
            // Maps each track's old position to its new index before overwriting it; the map is
            // used to keep shuffledPositions pointing at the same tracks.
            Map<Integer, Integer> mapIdx = new HashMap<>();
            for (int i = 0; i < queue.size(); i++) {
                ITrack t = queue.get(i);
                mapIdx.put(t.getPosition(), i);
                t.setPosition(i);
                // The current track may be a separate object from its queue entry, so it gets the
                // new index through the isNowPlaying flag.
                if (t.isNowPlaying()) {
                    getTrack().setPosition(i);
                }
            }
            for (int i = 0; i < shuffledPositions.size(); i++) {
                Integer shufflePos = shuffledPositions.get(i);
                Integer newShufflePos = mapIdx.get(shufflePos);
                shuffledPositions.set(i, newShufflePos);
            }

            // In SHUFFLE, mPlayPos indexes queueShuffled, which this move does not reorder, so it
            // is recomputed only in the other modes.
            if (playingMode != PlayingMode.SHUFFLE) {
                mPlayPos = getQueuePos(track, queue);
            }

            if (queueChangeListener != null) {
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        }
    }

    /**
     * Removes the queue entry at the given index of the natural-order queue and, if it was the
     * playing one, plays the track that takes its place.
     */
    private void processRemoveFromQueueRequest(final Intent intent) {
        Log.i(TAG, "processRemoveFromQueueRequest ");
        int removePosition = -1;
        try {
            removePosition = intent.getIntExtra(QUEUE_POSITION, -1);
        } catch (Exception e) {
            Log.e(TAG, "processRemoveFromQueueRequest " + e.getMessage());
        }

        if (removePosition != -1) {
            Log.i(TAG, "processRemoveFromQueueRequest from Position " + removePosition);
            deleteTrack(removePosition);
        }
    }

    /**
     * Removes every queue entry with the track's idOrig, then renumbers or reshuffles. If the
     * current track was removed, playback stops and the first remaining entry becomes current
     * without starting it. Does nothing without a current track or with an empty queue.
     */
    public void removeFromQueueAllTrackOccurrences(final ITrack track) {
        Log.d(TAG, "removeFromQueueAllTrackOccurrences");
        if (track == null || this.track == null || queue.size() == 0) {
            return;
        }

        boolean isTrackRemovedFromQueue = false;
        boolean isCurrentTrackRemoved = false;
        Iterator<ITrack> iterator = queue.iterator();
        while (iterator.hasNext()) {
            ITrack t = iterator.next();
            if (t.getIdOrig() == track.getIdOrig()) {
                iterator.remove();
                isTrackRemovedFromQueue = true;
                if (this.track.getIdOrig() == track.getIdOrig()) {
                    isCurrentTrackRemoved = true;
                }
            }
        }
        if (isTrackRemovedFromQueue) {
            Log.d(TAG, "isTrackRemovedFromQueue");
            if (playingMode == PlayingMode.SHUFFLE) {
                Log.d(TAG, "shuffleTracksPositions");
                shuffleTracksPositions();
            } else {
                Log.d(TAG, "resetTracksPositions");
                resetTracksPositions();
            }
            if (isCurrentTrackRemoved) {
                stop();
                if (queue.size() > 0) {
                    setTrack(queue.get(0));
                }
            }
            mPlayPos = getQueuePos(this.track);
            Log.d(TAG, "removeFromQueueAllTrackOccurrences queue=" + queue.size());
            if (queueChangeListener != null) {
                Log.d(TAG, "queueChangeListener onQueueChanged");
                queueChangeListener.onQueueChanged();
            }

            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        }
    }

    /**
     * Looks up the track at a natural-order queue index and deletes it with auto-play on;
     * out-of-range indexes are ignored.
     */
    private void deleteTrack(final int idx) {
        if (idx > -1 && idx < queue.size()) {
            deleteTrack(queue.get(idx), true);
        }
    }

    /**
     * Deletes every play-queue entry with the track's idOrig and keeps the other list in step. If
     * the deleted entry was at mPlayPos, playback stops and, when autoPlayNext is set, the track
     * that moves into that slot starts.
     */
    public void deleteTrack(final ITrack track, boolean autoPlayNext) {
        Log.d(TAG, "deleteTrack");
        if (track == null || this.track == null || getPlayQueue().size() == 0) {
            return;
        }
        boolean changed = false;
        boolean needPlayNext = false;
        List<ITrack> playingQueue = getPlayQueue();
        int count = playingQueue.size();
        for (int i = 0; i < count; i++) {
            ITrack t = playingQueue.get(i);
            if (t != null && t.getIdOrig() == track.getIdOrig()) {
                if (mPlayPos == i) {
                    needPlayNext = true;
                    stop();
                } else {
                    Log.w(TAG, "the deleted track may not the playing track,so we keep the play state!");
                }
                changed = true;
                // In SHUFFLE the play queue is queueShuffled, so the original entry in queue is
                // the one whose position equals shuffledPositions[i], and that slot of
                // shuffledPositions goes too.
                if (playingMode == PlayingMode.SHUFFLE) {
                    for (int j = 0; j < queue.size(); j++) {
                        if (queue.get(j).getPosition() == shuffledPositions.get(i)) {
                            queue.remove(j);
                            break;
                        }
                    }
                    shuffledPositions.remove(i);
                } else {
                    // Outside SHUFFLE the play queue is queue, and any shuffled copy built earlier
                    // drops the slot that pointed at the removed position.
                    if (queueShuffled.size() > 0) {
                        for (int j = 0; j < shuffledPositions.size(); j++) {
                            if (shuffledPositions.get(j) == t.getPosition()) {
                                shuffledPositions.remove(j);
                                queueShuffled.remove(j);
                                break;
                            }
                        }
                    }
                }
                // Stepping i and count back makes the loop look next at the entry that shifted
                // into this index, so adjacent duplicates are removed too.
                playingQueue.remove(i);
                i--;
                count--;
            }
        }
        // An empty play queue clears the current track, the notification and the foreground state.
        if (getPlayQueue().size() == 0) {
            mPlayPos = 0;
            setTrack(null);
            NotifUtil.cancelNotification(this);
            stopForeground(true);
        } else {
            // Renumbers queue, first rewriting each shuffledPositions entry from the track's old
            // position to its new index. Example: positions [0,2,3] after removing 1 become
            // indexes 0, 1, 2, and a shuffled entry 3 becomes 2.
            for (int i = 0; i < queue.size(); i++) {
                for (int j = 0; j < shuffledPositions.size(); j++) {
                    if (shuffledPositions.get(j) == queue.get(i).getPosition()) {
                        shuffledPositions.set(j, i);
                        break;
                    }
                }
                queue.get(i).setPosition(i);
            }

            for (int i = 0; i < queueShuffled.size(); i++) {
                queueShuffled.get(i).setPosition(i);
            }

            if (autoPlayNext && needPlayNext) {
                Log.d(TAG, "[deleteTrack] auto play next !");
                // mPlayPos stays on the deleted slot so the next track plays; if the last entry
                // was deleted it is clamped. Example: with three entries left and mPlayPos 3, it
                // becomes 2.
                if (mPlayPos > getPlayQueue().size() || mPlayPos == getPlayQueue().size()) {
                    mPlayPos = getPlayQueue().size() - 1;
                }
                setTrack(getPlayQueue().get(mPlayPos));
                playTrack(this.track);
            }
        }
        if (changed) {
            if (queueChangeListener != null) {
                Log.d(TAG, "deleteTrack onQueueChanged");
                queueChangeListener.onQueueChanged();
            }
            notifyChange(ACTION_PLAYING_QUEUE_CHANGED);
        }
    }

    /**
     * Ignored while crossfading. The track from the intent replaces the current one directly
     * instead of going through setTrack, and reaches the player through playTrack.
     */
    private void processPlayTrackRequest(final Intent intent) {
        if (state == State.Crossfading) return;
        Log.i(TAG, "playTrack processPlayTrackRequest ");


        try {

            synchronized (this) {
                track = intent.getParcelableExtra(TRACK_EXTRA);
                recordNotFlowTrack();
            }

        } catch (Exception e) {
            Log.e(TAG, "playTrack " + e.getMessage());
        }

        if (track != null) {
            Log.i(TAG, "playTrack processPlayTrackRequest " + track.toString());
            playTrack(track);
        }
    }

    /**
     * Any MIME type containing flac, amr or wma goes to FlacPlayer; everything else, including an
     * unknown type, goes to DefaultPlayer.
     */
    private boolean shouldUseFlacPlayer(ITrack track) {

        boolean result = false;

        if (track != null) {
            String mimeType = MimeUtil.getMimeType(track.getPath());
            if (mimeType != null && (mimeType.contains("flac") || mimeType.contains("amr") || mimeType.contains("wma"))) {
                result = true;
            }
        }

        return result;

    }

    /**
     * Plays local tracks always, and remote ones only when Wi-Fi-only streaming allows it,
     * otherwise showing a toast. During a phone call it does nothing. mPlayPos is then relocated
     * by getId in the play queue.
     */
    private void playTrack(final ITrack track) {
        if (track.isLocal() || InternetConnController.getInstance().isWifiOnlyStreamingOK()) {
            if (!isInCall()) {
                tryToGetAudioFocus();
                getPlayer(track).playTrack(track);

                mPlayPos = getQueuePos(track);
                Log.d(TAG, "[playTrack] ACTION_PLAYING_TRACK_CHANGED");

                notifyChange(ACTION_PLAYING_TRACK_CHANGED);
            }
        } else {
            ToastMessageController.INSTANCE.showWiFiOnlyMessage(Application.getAppContext());
        }
    }

    private TelecomManager mTelecomManager;

    /**
     * Without READ_PHONE_STATE the TelecomManager is not asked, and the device is treated as not
     * in a call.
     */
    private boolean isInCall() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                mTelecomManager.isInCall()) {
            return true;
        }
        return false;
    }

    /**
     * A missing extra yields -1, which seek ignores.
     */
    private void processSeekToPosition(final Intent intent) {
        final int position = intent.getIntExtra(SEEK_POSITION, -1);
        seek(position);
    }

    private void processFillAndShuffleList(final Intent intent) {
        shuffleTracksPositions();
    }

    private void processShuffleList(final Intent intent) {
        List<ITrack> list = null;
        try {
            ParcelableArrayListModel model = intent.getParcelableExtra(PLAYLIST);

            Log.i(TAG, "parcelableArrayListModel " + model.toString());

            list = (ArrayList<ITrack>) model.getListOfParcelables();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (list != null) {
            Collections.shuffle(list);
        }
    }

    /**
     * Uses setTrack, so the matching backend gets the track but playback does not start; a missing
     * or unreadable extra leaves the current track as it is.
     */
    private void processSetCurrentPlayingTrack(final Intent intent) {

        ITrack playingTrack = null;
        try {
            playingTrack = intent.getParcelableExtra(TRACK_EXTRA);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (playingTrack != null) {
            setTrack(playingTrack);
        }
    }

    /**
     * Sets the current track and, for null, pauses, cancels the notification and leaves the
     * foreground. getPlayer(null) selects the Default backend, which gets the new track.
     */
    public void setCurrentPlayingTrack(ITrack currentPlayingTrack) {
        synchronized (this) {
            track = currentPlayingTrack;
            recordNotFlowTrack();
        }

        if (currentPlayingTrack == null) {
            pause();
            NotifUtil.cancelNotification(this);
            stopForeground(true);
        }

        getPlayer(track).setTrack(track);
    }

    private void processSetShuffle(final Intent intent) {
        final boolean isShuffle = intent.getBooleanExtra(SHUFFLE, false);
        setShuffled(isShuffle);
    }

    /**
     * A missing model throws inside the try and is only logged, leaving the queue unchanged.
     */
    private void processSetCurrentPlaylist(final Intent intent) {

        List<ITrack> playlist = null;
        try {
            ParcelableArrayListModel pModel = intent.getParcelableExtra(PLAYLIST);

            Log.i(TAG, "parcelableArrayListModel " + pModel.toString());

            playlist = pModel.getListOfParcelables();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (playlist != null) {
            setQueue(playlist);
        }
    }

    /**
     * Chooses pause or resume from the service state, not from the player.
     */
    void processTogglePlaybackRequest() {
        if (isPlayerPlaying()) {
            processPauseRequest();
        } else {
            processResumePlayRequest();
        }
    }

    void processResumePlayRequest() {
        resumePlay();
    }

    void processPauseRequest() {
        pause();
    }

    void processRewindRequest() {
        rewind();
    }

    void processSkipRequest() {
        mySkipNext();
    }

    private void processSkipPrevious() {
        mySkipPrevious();
    }

    void processStopRequest() {
        stop();
        stopForeground(true);
    }

    /**
     * Stops and releases both players, which also clears the current track, then builds new
     * players so later playback has working backends, and leaves the foreground.
     */
    void processStopWhenSdCardRemovedRequest() {
        stop();
        relaxResources();
        createPlayers();
        stopForeground(true);
    }

    /**
     * Releases the players, stops the service and then ends the whole process with System.exit.
     */
    void processCloseRequest() {
        relaxResources();
        stopSelf();
        // Terminates the currently running Dalvik VM.
        System.exit(0);
    }

    /**
     * Compares idOrig, but only after some player has once reported playing, because of the
     * wasAnyPlayersPlayingBefore latch.
     */
    public boolean isThisTrackPlaying(final ITrack t) {
        return t != null && track != null && (wasAnyPlayersPlayingBefore && track.getIdOrig() == t.getIdOrig());
    }

    /**
     * Compares position fields, so it picks out one queue slot even when a track appears more than
     * once.
     */
    public boolean isThisTrackPlayingQueue(final ITrack t) {
        return t != null && track != null && track.getPosition() == t.getPosition();
    }

    /**
     * A negative endTime falls back to the track's stored duration. Restarts the 500 ms ticker
     * after 100 ms while Playing, and cancels it in any other state.
     */
    private void updateLyricsApp(final long endTime) {
        if (state == State.Playing) {
            if (track != null) {
                long length = endTime < 0 ? track.getDuration() : endTime;
                LyricsAppUtil.sendStartIntent(track, length, getCurrentPlayingPosition(), this);
                songTickerHandler.removeCallbacks(songTickerRunnable);
                songTickerHandler.postDelayed(songTickerRunnable, 100);
            }
        } else {
            songTickerHandler.removeCallbacks(songTickerRunnable);
        }
    }

    private void updateLyricsApp() {
        updateLyricsApp(getDuration());
    }

    /**
     * From Stopped the current backend moves on with playNextTrack; from Paused or Playing it
     * resumes with play. In other states only focus is requested and the lyrics app updated. Does
     * nothing during a call.
     */
    public void resumePlay() {
        if (track == null) {
            Log.i(TAG, "playTrack currentPlayingTrack == null ");
        } else if (!isInCall()) {
            tryToGetAudioFocus();

            if (state == State.Stopped) {
                // If we're stopped, go ahead to the next song.
                getPlayer(currentPlayerType).playNextTrack();
            } else if (state == State.Paused || state == State.Playing) {
                // If we're paused, just continue playback.
                getPlayer(currentPlayerType).play();
                state = State.Playing;
            }

            updateLyricsApp();
        }
    }

    /**
     * Finds the track by position field, not by index. At the first position it wraps to the entry
     * whose position is size-1. Example: four entries with the current one at 0 give pos -1 and
     * return position 3.
     */
    public ITrack getPreviousTrack() {
        int pos = getCurrentPlayingTrackPosition() - 1;

        if (pos >= 0) {
            Iterator<ITrack> iterator = getQueue().iterator();
            while (iterator.hasNext()) {
                ITrack next = iterator.next();

                if (next.getPosition() == pos) {
                    Log.d(TAG, "found track");
                    return next;
                }
            }

            return null;
        } else {
            Iterator<ITrack> iterator = getQueue().iterator();
            while (iterator.hasNext()) {
                ITrack prev = iterator.next();

                if (prev.getPosition() == getQueue().size() - 1) {
                    Log.d(TAG, "found track");
                    return prev;
                }
            }
        }

        return null;
    }

    /**
     * Wraps from the last position to the entry with position 0; returns null if no entry has the
     * wanted position.
     */
    public ITrack getNextTrack() {
        int pos = getCurrentPlayingTrackPosition() + 1;

        if (pos < getQueue().size()) {
            Iterator<ITrack> iterator = getQueue().iterator();
            while (iterator.hasNext()) {
                ITrack next = iterator.next();

                if (next.getPosition() == pos) {
                    return next;
                }
            }

            return null;
        } else {
            Iterator<ITrack> iterator = getQueue().iterator();
            while (iterator.hasNext()) {
                ITrack next = iterator.next();

                if (next.getPosition() == 0) {
                    return next;
                }
            }
        }

        return null;
    }

    private boolean isTrackWithLastPosition() {
        return getCurrentPlayingTrackPosition() == getQueue().size() - 1;
    }

    /**
     * With no current track this returns 0, the same value as a track at the first position.
     */
    public int getCurrentPlayingTrackPosition() {
        ITrack currentTrack = track;
        return getTrackPosition(currentTrack);
    }

    public int getTrackPosition(ITrack currentTrack) {
        return currentTrack != null ? currentTrack.getPosition() : 0;
    }

    /**
     * Refreshes mIsSupposedToBePlaying as a side effect.
     */
    public boolean isPlayerPlaying() {
        mIsSupposedToBePlaying = (state == State.Playing);
        return mIsSupposedToBePlaying;
    }

    public void pause() {
        Log.i(TAG, "pause");
        getPlayer(track).pause();
    }

    public void rewind() {
        if (state == State.Playing || state == State.Paused) {
            getPlayer(track).seek(0);
        }
    }

    /**
     * The state test passes whenever state is not Crossfading. Gives the current track to its
     * backend before skipping, so the backend plays the track the caller already selected.
     */
    public void skip() {
        Log.i(TAG, "skip");
        if (state == State.Playing || state == State.Paused || state == State.Stopped || state != State.Crossfading) {
            tryToGetAudioFocus();
            getPlayer(track).setTrack(track);
            getPlayer(track).skip();
        }

    }

    public void stop() {
        Log.i(TAG, "stop");
        ITrack track = getTrack();
        if (track != null) {
            getPlayer(track).stop();
        }
    }

    /**
     * Prefers the player's duration and falls back to the track's stored duration when the player
     * reports a negative value; returns -1 without a track.
     */
    public long getDuration() {

        return track != null ? (getPlayer(track).getDuration() < 0 ? track.getDuration() : getPlayer(track).getDuration()) : -1;
    }

    public void seek(final int position) {
        Log.d(TAG, TAG + " seek position = " + position);
        if (position != -1) {
            getPlayer(track).seek(position);
        }
    }

    /**
     * Returns -1 without a current track, otherwise the chosen backend's position.
     */
    public long getCurrentPlayingPosition() {

        return track != null ? getPlayer(track).getCurrentPlayingPosition() : -1;
    }

    /**
     * Releases the resources of both players and clears the current track.
     */
    void relaxResources() {

        if (defaultPlayer != null) {
            defaultPlayer.relaxResources();
        }

        if (flacPlayer != null) {
            flacPlayer.relaxResources();
        }

        synchronized (this) {
            track = null;
        }
    }

    /**
     * Runs on the main looper; ACTION_DOWNLOAD_METADATA starts a lookup for whatever track is
     * current when the message is handled.
     */
    private Handler   mMusicServiceHandle = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case ACTION_DOWNLOAD_METADATA:{
                getMetadata(track);
                break;
            }
            default:
                break;
            }

        };
    };

    /**
     * Clears focus only when it was held and abandoning it succeeded.
     */
    void giveUpAudioFocus() {
        Log.i(TAG, "giveUpAudioFocus");
        if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus())
            audioFocus = AudioFocus.NoFocusNoDuck;
    }

    /**
     * Asks for focus only when it is not already held; if the request fails, the focus state is
     * left as it was.
     */
    void tryToGetAudioFocus() {
        Log.i(TAG, "tryToGetAudioFocus");
        if (audioFocus != AudioFocus.Focused && audioFocusHelper != null
                && audioFocusHelper.requestFocus())
            audioFocus = AudioFocus.Focused;
    }

    public enum PlayerType {
        Default, Flac
    }

    private PlayerType currentPlayerType = PlayerType.Default;
    private int previousTrackPosition;

    /**
     * Restores full volume, then resumes through PlayerController only if playback was running
     * when focus was lost.
     */
    @Override
    public void onGainedAudioFocus() {
        Log.i(TAG, "onGainedAudioFocus " + wasPlayerPlayingAudioFocus);
        audioFocus = AudioFocus.Focused;

        setVolumeAudioFocusListener(FULL_VOLUME);

        if (wasPlayerPlayingAudioFocus) {
            wasPlayerPlayingAudioFocus = false;
            PlayerController.getInstance().resumePlay();
        }
    }

    /**
     * Ducks to DUCK_VOLUME when allowed, otherwise pauses through PlayerController. The playing
     * flag is read after that call, so after a duck it is normally true and onGainedAudioFocus
     * will resume.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        audioFocus = canDuck ? AudioFocus.NoFocusCanDuck
                : AudioFocus.NoFocusNoDuck;

        Log.i(TAG, "onLostAudioFocus canDuck = " + canDuck);
        if (canDuck) {
            setVolumeAudioFocusListener(DUCK_VOLUME);
        } else {
            PlayerController.getInstance().pause();
        }

        wasPlayerPlayingAudioFocus = isPlayerPlaying();

        Log.i(TAG, "onLostAudioFocus " + wasPlayerPlayingAudioFocus);
    }

    /**
     * Applies to the backend chosen for the current track only.
     */
    public void setVolumeAudioFocusListener(final float vol) {
        getPlayer(track).setVolume(vol);
    }

    public enum WifiCheckVersion {
        PlayTrack, SkipNext, SkipPrevious
    }

    /**
     * Picks the target track for the given kind of move and primes its backend. If the target is
     * remote and Wi-Fi-only streaming is not allowed, it jumps to a local track where one exists,
     * shows the Wi-Fi toast and returns false; otherwise it returns true.
     */
    public boolean wifiOnlyCheck(final ITrack track, final WifiCheckVersion wifiCheckVersion) {
        Log.i(TAG, "wifiOnlyCheck ");
        boolean result = true;

        synchronized (this) {
            ITrack currentFlowTrack = track;
            if (wifiCheckVersion == WifiCheckVersion.SkipNext) {
                currentFlowTrack = getNextTrack();
            } else if (wifiCheckVersion == WifiCheckVersion.SkipPrevious) {
                currentFlowTrack = getPreviousTrack();
            }

            if(currentFlowTrack != null) {
                getPlayer(currentFlowTrack).setTrack(currentFlowTrack);
            }

            if (currentFlowTrack != null) {
                boolean isWifiOnlyStreamingOK = InternetConnController.getInstance().isWifiOnlyStreamingOK();
                boolean isDeezerTrack = !currentFlowTrack.isLocal();

                if (isDeezerTrack && !isWifiOnlyStreamingOK) {

                    // For a direct play, skips once if the track after the current one is local.
                    if (wifiCheckVersion == WifiCheckVersion.PlayTrack) {
                        //SKIP TO LOCAL TRACK
                        for (int i = 0; i < getQueue().size(); i++) {
                            if (getNextTrack().isLocal()) {
                                skip();
                                break;
                            }
                        }
                    } else if (wifiCheckVersion == WifiCheckVersion.SkipNext) {
                        //SKIP TO LOCAL TRACK
                        boolean localFound = false;
                        // Searches forward by queue index from just after the current position,
                        // then wraps to the start, and makes the first local track found current.
                        for (int i = getCurrentPlayingTrackPosition() + 1; i < getQueue().size(); i++) {
                            ITrack tempTrack = getQueue().get(i);
                            if (tempTrack.isLocal()) {
                                localFound = true;
                                this.track = tempTrack;
                                recordNotFlowTrack();
                                skip();
                                break;
                            }
                        }

                        if (!localFound) {
                            for (int i = 0; i < getCurrentPlayingTrackPosition(); i++) {
                                ITrack tempTrack = getQueue().get(i);
                                if (tempTrack.isLocal()) {
                                    this.track = tempTrack;
                                    recordNotFlowTrack();
                                    skip();
                                    break;
                                }
                            }
                        }
                    } else if (wifiCheckVersion == WifiCheckVersion.SkipPrevious) {
                        //SKIP TO LOCAL TRACK
                        boolean localFound = false;
                        // Searches backward from just before the current position, then from the
                        // end down, and makes the first local track found current.
                        for (int i = getCurrentPlayingTrackPosition() - 1; i >= 0; i--) {
                            ITrack tempTrack = getQueue().get(i);
                            if (tempTrack.isLocal()) {
                                localFound = true;
                                this.track = tempTrack;
                                recordNotFlowTrack();
                                skip();
                                break;
                            }
                        }

                        if (!localFound) {
                            for (int i = getQueue().size() - 1; i > getCurrentPlayingTrackPosition(); i--) {
                                ITrack tempTrack = getQueue().get(i);
                                if (tempTrack.isLocal()) {
                                    this.track = tempTrack;
                                    recordNotFlowTrack();
                                    skip();
                                    break;
                                }
                            }
                        }
                    }

                    result = false;
                    ToastMessageController.INSTANCE.showWiFiOnlyMessage(Application.getAppContext());
                }
            }
        }
        return result;
    }

    /**
     * Steps back by position field through getPreviousTrack rather than through mPlayPos. The
     * Wi-Fi check runs first and may already have jumped to a local track, in which case nothing
     * else happens.
     */
    public void skipPrevious() {
        if (state != State.Crossfading) {
            if (wifiOnlyCheck(track, WifiCheckVersion.SkipPrevious)) {

                if (track != null) {
                    previousTrackPosition = track.getPosition();
                } else {
                    previousTrackPosition = 0;
                }

                synchronized (this) {
                    track = getPreviousTrack();
                }

                if (track != null) {
                    skip();
                }
            }
        }
    }

    /**
     * Steps forward by position field through getNextTrack. A null current track skips the Wi-Fi
     * check, so the first entry can be selected. During flow playback the album flow is told to
     * skip as well.
     */
    public void skipNext() {
        Log.d(TAG, "skipNext..");
        if (state != State.Crossfading) {
            if (track == null || wifiOnlyCheck(track, WifiCheckVersion.SkipNext)) {

                if (track != null) {
                    previousTrackPosition = track.getPosition();
                } else {
                    previousTrackPosition = 0;
                }

                synchronized (this) {
                    track = getNextTrack();
                    recordNotFlowTrack();
                }

                if (track != null) {
                    skip();
                }
                if (PlayerController.getInstance().isFlowPlaylistPlaying() && albumFlow != null) {
                    albumFlow.skipNext();
                }
            }
        }
    }

    public void setPlayPos(int position){
        mPlayPos = position;
    }

    /**
     * Steps mPlayPos back through the play queue with wrap-around. Example: count 5 and mPlayPos 0
     * give (-1+5)%5 = 4.
     */
    public void mySkipPrevious() {
        Log.i(TAG, "skip previsou:"+state);
        if (state != State.Crossfading) {
            if (wifiOnlyCheck(track, WifiCheckVersion.SkipPrevious)) {
                int count = getPlayQueue().size();
                if (count > 0) {
                    --mPlayPos;
                    mPlayPos = (mPlayPos + count) % count;
                    synchronized (this) {
                        track = getPlayQueue().get(mPlayPos);
                        recordNotFlowTrack();
                    }
                    notifyChange(ACTION_PLAYING_TRACK_CHANGED);
                }

                if (track != null) {
                    skip();
                }
            }
        }
    }

    /**
     * Steps mPlayPos forward through the play queue with wrap-around. Example: count 5 and
     * mPlayPos 4 give 5%5 = 0.
     */
    public void mySkipNext() {
        Log.i(TAG, "skip next:"+state);

        if (state != State.Crossfading) {
            if (track == null || wifiOnlyCheck(track, WifiCheckVersion.SkipNext)) {
                int count = getPlayQueue().size();
                if (count > 0) {
                    ++mPlayPos;
                    mPlayPos = mPlayPos % count;
                    synchronized (this) {
                        track = getPlayQueue().get(mPlayPos);
                        recordNotFlowTrack();
                    }
                    notifyChange(ACTION_PLAYING_TRACK_CHANGED);
                }

                if (track != null) {
                    skip();
                }
                if (PlayerController.getInstance().isFlowPlaylistPlaying() && albumFlow != null) {
                    albumFlow.skipNext();
                }
            }

        }
    }

    final private int NOTIFICATION_ID = 1;

    /**
     * Tracks when flow playback starts and ends. During flow the notification is removed; on
     * return from flow the last non-flow track becomes current again. Otherwise a notification is
     * built asynchronously, and the service goes to the foreground if playing, or leaves it while
     * keeping the notification.
     */
    private void setUpAsForegroundForCurrentPlayer() {
        boolean isSupposedToBePlaying = getPlayer(currentPlayerType).isPlayerPlaying();
        boolean isFlowPlaying = PlayerController.getInstance().isFlowPlaylistPlaying();
        mBackFromFlow = false;
        if (isFlowPlaying) {
            mIsFlowPlaying = true;
        } else {
            if (mIsFlowPlaying) {
                mBackFromFlow = true;
            }
            mIsFlowPlaying = false;
        }
        if (isFlowPlaying) {
            Log.d(TAG, "setUpAsForegroundForCurrentPlayer: is flow playing");
            NotifUtil.cancelNotification(this);
            stopForeground(true);
        } else {
            if (mBackFromFlow) {
                if (mNotFlowTrack == null) {
                    // If no non-flow track was recorded, no notification is built on return from
                    // flow.
                    return;
                }
                setTrack(mNotFlowTrack);
            }
            Log.i(TAG, "playTrack setUpAsForeground");
            if(notifUtil ==null) {
            	notifUtil = new NotifUtil();
            }
            notifUtil.obtainNotification(getApplicationContext(), isSupposedToBePlaying, new NotifUtil.OnNotificationReady() {

                @Override
                public void onNotificationReady(final Notification notification) {
                    Log.i(TAG, "playTrack onNotificationReady");
                    // Checks playback again when the notification is ready, because the state may
                    // have changed while it was being built.
                    if (isPlayerPlaying()) {
                        if (notification != null) {
                            try {
                                startForeground(NOTIFICATION_ID, notification);
                            } catch (NullPointerException e) {
                                Log.e(TAG, "startForeground  " + e.getMessage());
                            }
                        }
                        Log.d(TAG, "startForeground");
                    } else {
                        stopForeground(false);
                        Log.d(TAG, "stopForeground");
                    }
                }
            });
        }
    }

    /**
     * Turns the download-metadata broadcast into a handler message, so the lookup runs on the main
     * looper.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("com.cyrero.music.action.download_metadata")) {
                Log.d(TAG, "ACTION_DOWNLOAD_METADATA");
                mMusicServiceHandle.sendEmptyMessage(ACTION_DOWNLOAD_METADATA);
            }
        }
    };

    /**
     * Removes both handler loops before releasing the players, so no posted runnable runs against
     * released players, then undoes each registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "[force stop app], onDestroy");
        repeatingHandler.removeCallbacks(repeatingRunnable);
        songTickerHandler.removeCallbacks(songTickerRunnable);
        relaxResources();
        isServiceBound = false;

        getContentResolver().unregisterContentObserver(mediaContentObserver);
        unregisterReceiver(mBroadcastReceiver);

        mAudioManager.unregisterMediaButtonEventReceiver(mComponentName);

        unRegisterScreenReceiver();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        isServiceBound = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.d(TAG, "  onUnbind()");
        isServiceBound = false;
        // Returning true makes the system call onRebind when a client binds again, which sets
        // isServiceBound back to true.
        return true;
    }

    @Override
    public void onRebind(final Intent intent) {
        Log.d(TAG, "  onRebind()");
        isServiceBound = true;
        super.onRebind(intent);
    }

    public boolean isServiceBound() {
        return isServiceBound;
    }

    WifiManager.WifiLock mWifiLock;

    private int[] widgetIds;

    private ScreenReceiver mScreenReceiver;

    public void updateNotificationByTheme() {
        Log.i(TAG, "playTrack updateNotificationByTheme");
        if (notifUtil != null) {
            notifUtil.updateNotification();
        }
    }

    /**
     * On swipe-away it resets the widget and, if a notification builder exists, requests a
     * non-playing notification whose callback also closes. It then closes at once with
     * processCloseRequest, which exits the process.
     */
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "[force stop app], onTaskRemoved");
        //on swipe close the App
        MusicWidgetProviderManager.getInstance().resetWidgetOnAppClearedFromMemory(this);

        if (notifUtil != null) {
            notifUtil.obtainNotification(getApplicationContext(), false, new NotifUtil.OnNotificationReady() {

                @Override
				public void onNotificationReady(final Notification notification) {
                    Log.i(TAG, "playTrack onNotificationReady");
                    processCloseRequest();
                }
            });
        }
        processCloseRequest();
    }

    /**
     * The repeating loop posts every TICK_TIME/2, which is 500 ms.
     */
    final private static int TICK_TIME = 1000;
    private Runnable repeatingRunnable;
    private Handler repeatingHandler = new Handler();
    /**
     * Static, so these flow listeners are shared by every instance and stay set until replaced.
     */
    private static IFlowNotify updateFlowListener;


    public NotifUtil getNotifUtil() {
        return notifUtil;
    }

    /**
     * Cancels any earlier loop so that only one runs, records the widget ids once, and starts a
     * loop that fixes the active backend, refreshes the widget and notifies the flow listener
     * every 500 ms.
     */
    public void startRepeatingRunnable() {
        repeatingHandler.removeCallbacks(repeatingRunnable);

        ComponentName thisWidget = new ComponentName(getPackageName(), MusicWidgetProvider.class.getName());
        widgetIds = AppWidgetManager.getInstance(Application.getAppContext()).getAppWidgetIds(thisWidget);

        repeatingRunnable = new Runnable() {
            // Lets the widget update one more time after playback stops, so it shows the paused
            // state before updates stop.
            boolean playerWasPlaying = false;

            @Override
            public void run() {
                checkPlayers();
                updateWidget();

                if (updateFlowListener != null) {
                    updateFlowListener.updateFlow(isPlayerPlaying());
                }

                repeatingHandler.postDelayed(this, TICK_TIME / 2);
            }

            // If the backend that is not selected is playing, changePlayers is called on it,
            // keeping playback on a single backend.
            private void checkPlayers() {
                if (currentPlayerType != PlayerType.Default && defaultPlayer.isPlayerPlaying()) {
                    defaultPlayer.changePlayers();
                }

                if (currentPlayerType != PlayerType.Flac && flacPlayer.isPlayerPlaying()) {
                    flacPlayer.changePlayers();
                }
            }

            private void updateWidget() {
                if (PlayerController.getInstance().isAnyPlayerPlaying() || playerWasPlaying) {
                    setTrackResources();
                }
                playerWasPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
            }
        };
        repeatingHandler.postDelayed(repeatingRunnable, 100);
    }

    public boolean isWasAnyPlayersPlayingBefore() {
        return wasAnyPlayersPlayingBefore;
    }

    private void setWasAnyPlayersPlayingBefore(boolean isSupposedToBePlaying) {
        if (isSupposedToBePlaying) {
            wasAnyPlayersPlayingBefore = true;
        }
    }

    /**
     * Rebuilds the whole widget view from PlayerController: duration text, progress, title,
     * artist, cover and play/pause icon. The cover loads asynchronously into a Target; on failure
     * the default image is loaded into the widget image view for every widget id.
     */
    public void setTrackResources() {

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_layout);
        ComponentName thisWidget = new ComponentName(getPackageName(), MusicWidgetProvider.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.getAppContext());

        finalPlayingTime = PlayerController.getInstance().getDuration();
        String formattedTime = Utilities.getPlayerFormattedTime(finalPlayingTime);
        if (TextUtils.isEmpty(formattedTime)) {
            rv.setTextViewText(R.id.widget_duration, "");
        } else {
            rv.setTextViewText(R.id.widget_duration, formattedTime);
        }

        currentPlayingTime = PlayerController.getInstance().getCurrentPlayingPosition();
        // The progress bar uses the duration as its maximum and the playing position as its
        // progress, both cast to int.
        rv.setProgressBar(R.id.widget_progress_bar, (int) finalPlayingTime, (int) currentPlayingTime, false);

        ITrack iTrack = PlayerController.getInstance().getCurrentPlayingTrack();
        if (iTrack != null) {
            String uriS = iTrack.getCoverImage();
            String title = iTrack.getTitle();
            String artistName = iTrack.getArtistName();
            rv.setTextViewText(R.id.widget_title, title);
            rv.setTextViewText(R.id.widget_description, artistName);
            com.squareup.picasso.RequestCreator rCreator = Utilities.getRequestCreator(Application.getAppContext(), uriS, iTrack.isLocal());
            rCreator.resize(400, 400)
                    .centerCrop()
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            rv.setImageViewBitmap(R.id.widget_image
                                    , bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Picasso.with(Application.getAppContext()).load(com.cyrero.music5.util.Utilities.getDefaultTrackImage())
                                    .into(rv, R.id.widget_image, appWidgetManager.getAppWidgetIds(thisWidget));
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        }

        // Update Play/Pause buttons
        rv.setImageViewResource(R.id.widget_play_pause, (PlayerController.getInstance()
                .isAnyPlayerPlaying()) ? ThemeResolver.getCurrentTheme().getWidgetPauseButtonImageResId() : ThemeResolver.getCurrentTheme().getWidgetPlayButtonImageResId());

        MusicWidgetProvider.setButtonIntents(this, rv);
        appWidgetManager.updateAppWidget(thisWidget, rv);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.widget_progress_bar);
    }

    /**
     * Seeds from the sorted local library. The first track becomes current only if none is set,
     * and the whole list becomes the queue only if the queue is empty; an empty library changes
     * nothing.
     */
    public void setTrackAndTrackListIfNull() {
        List<ITrack> listOfTracks = TrackListController.getInstance().getLocalTracksAndSort();
        int size = listOfTracks.size();
        if (size != 0) {
            ITrack iTrack = listOfTracks.get(0);
            if (getTrack() == null) {
                setTrack(iTrack);
            }

            if (getQueue().size() == 0) {
                setQueue(listOfTracks);
            }
        }
    }

    private long finalPlayingTime = 0;
    private double currentPlayingTime = 0;

    public static void setUpdateFlowListener(final IFlowNotify listener) {
        updateFlowListener = listener;
    }

    public static void setAlbumFlow(final IAlbumFlow albumFlw) {
         albumFlow = albumFlw;
    }

    private static IAlbumFlow albumFlow;

    /**
     * Sends only the action, with no extras and no target package.
     */
    public void notifyChange(final String what) {
        Intent i = new Intent(what);
        sendBroadcast(i);
    }

    /**
     * The list that mPlayPos indexes: queueShuffled in SHUFFLE, queue in every other mode.
     */
    public List<ITrack> getPlayQueue() {
        return playingMode == PlayingMode.SHUFFLE ? queueShuffled : queue;
    }

    private int getQueuePos(ITrack track) {
        return getQueuePos(track, getPlayQueue());
    }
    /**
     * Matches by getId and returns the first match. It returns 0 when the track is null or absent,
     * so a missing track maps to the first slot.
     */
    private int getQueuePos(final ITrack track, List<ITrack> queueList) {
        int position = 0;
        if (queueList != null) {
            final int size = queueList.size();
            for (int i = 0; i < size; i++) {
                ITrack current = queueList.get(i);
                if (track != null && track.getId() == current.getId()) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }
    public int getQueuePos(){
        return mPlayPos;
    }
    /**
     * Registers only once; the null check prevents a second registration of the screen receiver.
     */
    private void registerScreenReceiver() {
        if (mScreenReceiver == null) {
            mScreenReceiver = new ScreenReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            registerReceiver(mScreenReceiver, intentFilter);
        }
    }

    /**
     * Clears the field after unregistering, so a later registerScreenReceiver call can register
     * again.
     */
    private void unRegisterScreenReceiver() {
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }
}
