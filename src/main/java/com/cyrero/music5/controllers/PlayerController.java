/*
 * Keeps one process-wide controller that lets screens drive the music playback service. Commands
 * reach the service in one of two ways. Some build a startService intent carrying an action string
 * and extras, then bind. Others call the bound service instance directly after
 * startAndBindService; these are skipped, or return a default, until the asynchronous binding has
 * delivered that instance. mConnection stores the service when it connects, registers this
 * controller as the queue listener, hands over a saved state listener and replays a shuffled list
 * that was deferred while unbound. Queue events from the service fan out to registered listeners.
 * The constructor runs once: it registers a headset receiver that pauses playback on unplug and
 * initialises the debouncer that every playTrack request passes through.
 */
package com.cyrero.music5.controllers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.gui.interfaces.IHeadsetConnectionReceiver;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.receivers.HeadsetConnectionReceiver;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.support.Debouncer;
import com.cyrero.music5.util.NotifUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also implements the service's queue listener so it can forward queue events. The service
 * reference and the listener lists live here and are shared by every caller of getInstance.
 */
public class PlayerController implements MusicPlayerService.QueueChangeListener {

    public static final String TAG = PlayerController.class.getName();

    /**
     * Stays null until onServiceConnected runs. Until then, methods that need it fall back to
     * defaults: null, an empty list, 0, -1, false, State.Free or REPEAT_ALL.
     */
    private MusicPlayerService  musicPlayerService;
    private boolean             ringtoneSelected = false;
    /**
     * Static and opened in private mode; it holds only the playlist title written by
     * setPlayListTitle and read by getPlayListTitle.
     */
    private static SharedPreferences sharedPref = Application.getAppContext().getSharedPreferences("MusicPlayerSharedPreferences",Application.getAppContext().MODE_PRIVATE);
    private boolean             isFlowPlaylistPlaying = false;
    /**
     * An ArrayList, so adding the same listener twice delivers each event to it twice, and remove
     * drops only the first occurrence.
     */
    private List<MusicPlayerService.QueueChangeListener>   queueChangeListeners = new ArrayList<>();
    /**
     * Set only when setListAndPlayItShuffled runs before the service has connected; a later call
     * before connecting replaces it, so only the last list is replayed.
     */
    private List<ITrack> pendingShuffledList;
    /**
     * Remembered here so a listener given before binding completes can still reach the service in
     * onServiceConnected.
     */
    private MusicPlayerService.IPlayerStateChangeListener playerStateChangeListener;
    /**
     * Set to true by pause() and back to false by resumePlay().
     */
    private boolean audioFocusIplayerPaused;
    private static final String AUTO_PLAY_LIST_TITLE = "auto_play_list_title";
    /**
     * Passed to the debouncer with each playTrack event.
     */
    private static final long DEBOUNCE_THRESHOLD  = 400; // 400ms
    /**
     * Passed to the debouncer once, through initDebouncer in the constructor.
     */
    private static final long DEBOUNCE_TIMEOUT  = 800; // 800ms

    public boolean isAudioFocusIplayerPaused() {
        return audioFocusIplayerPaused;
    }

    public void setAudioFocusIplayerPaused(boolean audioFocusIplayerPaused) {
        this.audioFocusIplayerPaused = audioFocusIplayerPaused;
    }

    /**
     * Holder idiom: the JVM initialises this nested class once, on the first getInstance call, so
     * the private constructor and its receiver registration run a single time.
     */
    private static class SingletonHelper {
        private static final PlayerController INSTANCE = new PlayerController();
    }

    public static PlayerController getInstance() {
        return SingletonHelper.INSTANCE;
    }


    /* Service Binding */

    /** Flag indicating whether the service is currently bound. */
    boolean mBound;

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        // The binder is cast to the service's LocalBinder, which only works because the service
        // runs in this same process.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to the service, cast the IBinder and get the MusicPlayerService instance
            MusicPlayerService.LocalBinder binder = (MusicPlayerService.LocalBinder) service;
            musicPlayerService = binder.getService();
            // From here on the service reports queue changes to this controller, which passes them
            // on to its own listeners.
            musicPlayerService.setQueueChangeListener(PlayerController.this);
            // A screen's state listener given while the binding was pending is handed on now.
            musicPlayerService.setIPlayerStateChangeListener(playerStateChangeListener);
            // unbindService checks this flag, so it never unbinds a connection that is not bound.
            mBound = true;
            // The pending list is cleared before the replay. Because musicPlayerService is now
            // set, setListAndPlayItShuffled takes its normal path and the list is played once
            // instead of being deferred again.
            if(pendingShuffledList != null){
                List<ITrack> pending = pendingShuffledList;
                pendingShuffledList = null;
                setListAndPlayItShuffled(pending);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag changes here, so a later unbindService call will not try to unbind
            // again.
            mBound = false;
        }
    };


    public boolean isFlowPlaylistPlaying() {
        return isFlowPlaylistPlaying;
    }

    public void setFlowPlaylistPlaying(boolean flowPlaylistPlaying) {
        isFlowPlaylistPlaying = flowPlaylistPlaying;
    }

    /* Music Stack related methods */

    /**
     * Sets the given list of tracks as the current playing queue
     */
    public void setCurrentPlayingList(List<ITrack> tracksToAddToStack){
        // Binding is asynchronous on Android. On a call made while unbound, startAndBindService
        // only begins the connection, musicPlayerService is still null, and the queue is not set.
        // The same holds for every direct-call method that follows this pattern.
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.setQueue(tracksToAddToStack);
        }
    }

    public void setCurrentPlayingListByDBChanged(List<ITrack> tracksToAddToStack){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.setQueueByDBChanged(tracksToAddToStack);
        }
    }

    /**
     * Updates the currently playing track
     *
     * @param currentPlayingTrack the track to set as currently playing
     */
    public void setCurrentTrack(ITrack currentPlayingTrack){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.setCurrentPlayingTrack(currentPlayingTrack);
        }
    }
    //update a single track in the queue
    public void updateQueue(ITrack currentPlayingTrack){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.updateSingleTrack(currentPlayingTrack);
        }
    }

    public ITrack getCurrentPlayingTrack(){
        startAndBindService();
        // Returns null both when unbound and when the service has no current track.
        if(musicPlayerService != null && musicPlayerService.getTrack()!=null){
            return musicPlayerService.getTrack();
        } else {
            return null;
        }
    }

    public List<ITrack> getCurrentPlayingList(){
        startAndBindService();
        // Falls back to an empty list rather than null, so the lookup loops below can iterate the
        // result without a null check.
        if(musicPlayerService != null && musicPlayerService.getQueue() != null){
            return musicPlayerService.getQueue();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the Size of the current playing list (in tracks)
     */
    public int getCurrentPlayingListSize(){
        startAndBindService();
        if(musicPlayerService != null && musicPlayerService.getQueue() != null){
            return musicPlayerService.getQueue().size();
        } else {
            return 0;
        }
    }

    /**
     * Helper Method
     *
     * This method takes a position argument from the currently playing list and returns the Track associated with that position
     *
     * @param position the position which you want the corresponding Track of
     * @return the Track if it exists, null otherwise
     */
    public ITrack getTrackByPosition(int position){
        startAndBindService();
        ITrack ret = null;
        // Linear search on each track's own position field, not on the list index; the first match
        // wins, and null is returned when nothing matches or the service is unbound.
        List<ITrack> currentPlayingList = getCurrentPlayingList();
        for(ITrack track : currentPlayingList){
            if(track.getPosition() == position){
                ret = track;
                break;
            }
        }

        return ret;
    }

    /**
     * Helper Method
     *
     * This method takes a id_orig argument from the currently playing list and returns the Track associated with that id_orig
     *
     * @param id_orig the id_orig which you want the corresponding Track of
     * @return the Track if it exists, null otherwise
     */
    public ITrack getTrackByIdOrig(long id_orig){
        startAndBindService();
        ITrack ret = null;
        // Same search as getTrackByPosition, matched on idOrig instead.
        List<ITrack> currentPlayingList = getCurrentPlayingList();
        for(ITrack track : currentPlayingList){
            if(track.getIdOrig() == id_orig){
                ret = track;
                break;
            }
        }

        return ret;
    }

    /* Queue changing related methods */

    public void changeQueueOrder(int fromQueuePosition, int toQueuePosition){
        // Sent as an intent, so the request reaches the service even before the binding exists;
        // the extra keys must match the ones the service reads.
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_CHANGE_QUEUE_ORDER");
        intent.putExtra("FROM_QUEUE_POSITION", fromQueuePosition);
        intent.putExtra("TO_QUEUE_POSITION", toQueuePosition);
        Application.getAppContext().startService(intent);
        // startService above has already started the service, so only a binding is needed here.
        bindService();
    }

    public void removeFromQueue(int queuePosition){
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_REMOVE_FROM_QUEUE");
        intent.putExtra("QUEUE_POSITION", queuePosition);
        Application.getAppContext().startService(intent);
        bindService();
    }

    public void updateTheme() {
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_UPDATE_NOTIFICATION_THEME");
        Application.getAppContext().startService(intent);
        bindService();
    }

    /**
     * Removes all occurrences of a Track from the current playing list/stack
     * @param track The Track which you want to remove all occurrences from the stack
     */
    public void removeFromQueueAllTrackOccurrences(ITrack track){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.removeFromQueueAllTrackOccurrences(track);
        }
    }

    public void deleteTrack(ITrack track, boolean isNeedToPlayNext){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.deleteTrack(track, isNeedToPlayNext);
        }
    }

    /* General Playback Interface */

    public void playTrack(ITrack track){
        if(track != null) {
            Log.d(TAG,"playTrack track="+track.getTitle());
        } else {
            Log.d(TAG,"track == null");
        }
        // The intent is not sent here. The debouncer later calls playTrackActionCallback, which
        // sends it in doPlayTrackAction. A null track is passed along but ignored there.
        Debouncer.getInstance().debounceEvent(DEBOUNCE_THRESHOLD, track, playTrackActionCallback);
    }

    public void resumePlay(){
        Log.i(TAG,"playTrack resumePlay");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.PLAY");
        if(isFlowPlaylistPlaying()) {

        }
        // Sends the PLAY action, then clears the flag that pause() set.
        Application.getAppContext().startService(intent);
        bindService();
        setAudioFocusIplayerPaused(false);
    }

    public void skip(){
        Log.i(TAG,"skip");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.SKIP");
        Application.getAppContext().startService(intent);
        bindService();
    }

    public void pause(){
        Log.i(TAG,"playTrack pause");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.PAUSE");
        Application.getAppContext().startService(intent);
        bindService();
        // Marks the pause so isAudioFocusIplayerPaused reports true until the next resumePlay.
        setAudioFocusIplayerPaused(true);
    }

    public void stop(){
        Log.i(TAG,"stop");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.STOP");
        Application.getAppContext().startService(intent);
        // Unlike the other commands, this one unbinds after sending; unbindService does nothing
        // when mBound is already false.
        unbindService();
    }

    public void stopWhenSdCardRemoved(){
        Log.i(TAG,"stop when sd card removed");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_STOP_WHEN_SD_CARD_REMOVED");
        Application.getAppContext().startService(intent);
        unbindService();
    }


    /**
     * Seeks the current track to position
     * @param position time in milliseconds to seek the track to
     */
    public void seekTo(int position){
        Log.i(TAG,"seekTo position = " + position);
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_SEEK_TO_POSITION");
        // The seek target travels in milliseconds under SEEK_POSITION.
        intent.putExtra("SEEK_POSITION", position);
        Application.getAppContext().startService(intent);
        bindService();
    }

    /**
     * Returns the current playing track's duration in milliseconds
     */
    public long getDuration(){
        startAndBindService();
        if(musicPlayerService != null) {
            return musicPlayerService.getDuration();
        } else {
            // -1 lets callers tell an unbound service apart from a track with zero duration.
            return -1;
        }
    }

    /**
     * Return the current playing position of the currently playing track in milliseconds
     */
    public long getCurrentPlayingPosition(){
        startAndBindService();
        if(musicPlayerService != null) {
            return musicPlayerService.getCurrentPlayingPosition();
        } else {
            return 0;
        }
    }

    /**
     * Matches by position field and returns the list index. For example, a queue with positions 5,
     * 2, 7 and a current track at position 2 gives 1. A return of 0 is also what an empty queue,
     * no current track or no match produces.
     */
    public int getListIndexForCurrentlyPlayingTrack(){
        int ret = 0;
        List<ITrack> currentPlayingList = getCurrentPlayingList();
        for(int i=0; i<currentPlayingList.size(); i++){
            // getCurrentPlayingTrack is called on every pass, and each call runs
            // startAndBindService again.
            if(getCurrentPlayingTrack() != null) {
                if ((getCurrentPlayingTrack().getPosition() == currentPlayingList.get(i).getPosition())) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isAnyPlayerPlaying(){
        startAndBindService();
        if(musicPlayerService != null) {
            return musicPlayerService.isPlayerPlaying();
        } else {
            return false;
        }
    }

    public boolean isThisTrackPlaying(ITrack track){
        startAndBindService();
        if(musicPlayerService != null) {
            return musicPlayerService.isThisTrackPlaying(track);
        } else {
            return false;
        }
    }

    public boolean isWasAnyPlayersPlayingBefore(){
        startAndBindService();
        if(musicPlayerService != null) {
            return musicPlayerService.isWasAnyPlayersPlayingBefore();
        } else {
            return false;
        }
    }

    public boolean isThisTrackPlayingQueue(ITrack track){
        startAndBindService();
        if(musicPlayerService != null) {
            return musicPlayerService.isThisTrackPlayingQueue(track);
        } else {
            return false;
        }
    }

    // Plays the track with the given idOrig if idOrig > 0, otherwise the currently playing track
    public void playOrResumeTrack(long idOrig) {
        // A positive id plays whatever getTrackByIdOrig finds; when nothing matches, playTrack
        // receives null and nothing is played. Otherwise the current track is replayed, or nothing
        // happens if there is none.
        if(idOrig > 0) {
            ITrack track = getTrackByIdOrig(idOrig);
            playTrack(track);
        } else if(getCurrentPlayingTrack() != null){
            ITrack track = getCurrentPlayingTrack();
            playTrack(track);
        }
    }

    // Resumes if the track at the given position is already the current one, otherwise plays it
    // (or the currently playing track when the position is negative)
    public void playOrResumeTrackQueue(int trackListPosition) {
        // Resumes only if the track at that position is the queue's current one and the service
        // state is not Free. Free is also what getState returns while unbound, so an unbound
        // controller never takes the resume branch.
        if(isThisTrackPlayingQueue(getTrackByPosition(trackListPosition))&& getState() != MusicPlayerService.State.Free){
            resumePlay();
        } else
        {
            // A negative position skips the lookup and falls back to the currently playing track.
            if(trackListPosition >= 0) {
                ITrack track = getTrackByPosition(trackListPosition);
                playTrack(track);
            }else if(getCurrentPlayingTrack() != null){
                ITrack track = getCurrentPlayingTrack();
                playTrack(track);
            }
        }
    }

    private void initDebouncer(){
        // Called from the constructor, so the debouncer is ready before the first playTrack.
        Debouncer.getInstance().init(DEBOUNCE_TIMEOUT);
    }
    /**
     * Public so the app can tear the debouncer down; the constructor does not run again to
     * re-initialise it.
     */
    public void deinitDebouncer(){
        Debouncer.getInstance().deinit();
    }

    /* skip previous/next methods */

    public void skipPrevious() {
        startAndBindService();
        if(musicPlayerService != null){
            // Calls the service directly, unlike skip() and the debounced actions, which send
            // intents; nothing happens until the binding exists.
            musicPlayerService.mySkipPrevious();
        }
    }

    public void skipNext() {
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.mySkipNext();
        }
    }

    public void setPlayPos(int playPos){
        Log.i(TAG,"in our design,playPos will only be changed in service,change playPos may generate wrong playpos,so this method should't be called");
    }

    /* Debouncer Action Callbacks */

    Debouncer.ActionCallback skipNextActionCallback = new Debouncer.ActionCallback() {
        // Ignores the event object and always sends SKIP.
        @Override
        public void doAction(Object object) {
            doSkipNextAction();
        }
    };

    Debouncer.ActionCallback skipPreviousActionCallback = new Debouncer.ActionCallback() {
        @Override
        public void doAction(Object object) {
            doSkipPreviousAction();
        }
    };

    Debouncer.ActionCallback playTrackActionCallback = new Debouncer.ActionCallback() {
        @Override
        public void doAction(Object object) {
            // The instanceof check also rejects null, so a debounced null track sends no intent.
            if(object instanceof ITrack) {
                doPlayTrackAction((ITrack)object);
            }
        }
    };

    /* Debouncer Action Methods */

    private void doSkipNextAction() {
        // Sends the same SKIP action as skip(), with a debounce tag in the log.
        Log.i(TAG,"[DEBOUNCE]  doSkipNextAction");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.SKIP");
        Application.getAppContext().startService(intent);
        bindService();
    }

    private void doSkipPreviousAction() {
        Log.i(TAG,"[DEBOUNCE]  doSkipPreviousAction");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_SKIP_PREVIOUS");
        Application.getAppContext().startService(intent);
        bindService();
    }

    private void doPlayTrackAction(ITrack track) {
        Log.i(TAG,"[DEBOUNCE]  doPlayTrackAction");
        Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
        intent.setAction("com.example.android.musicplayer.action.ACTION_PLAY_TRACK");
        // The track itself travels inside the intent, and the service reads it from the
        // TRACK_EXTRA extra.
        intent.putExtra("TRACK_EXTRA", track);
        Application.getAppContext().startService(intent);
        bindService();
    }

    public boolean wifiOnlyCheck(ITrack track, MusicPlayerService.WifiCheckVersion wifiCheckVersion){
        startAndBindService();
        if(musicPlayerService != null){
            // Returns false while unbound, just as the service-backed state queries do.
            return musicPlayerService.wifiOnlyCheck(track, wifiCheckVersion);
        } else {
            return false;
        }
    }

    /* Track Addition Methods */
    public void addAfterCurrentPlayingTrackLibrary(ITrack track){
        Context context = Application.getAppContext();
        startAndBindService();
        if(musicPlayerService != null){
            // Only reached once the service exists. In shuffle mode the user sees a toast and the
            // track is not inserted.
            if(isShuffleMode()) {
                if(context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.player_is_in_shuffle_mode), Toast.LENGTH_LONG).show();
                }
            } else {
                musicPlayerService.addAfterCurrentPlayingTrackLibrary(track);
            }
        }
    }

    public void addAfterCurrentPlayingTrackQueue(ITrack track){
        Context context = Application.getAppContext();
        startAndBindService();
        if(musicPlayerService != null){
            // Same shuffle-mode refusal as addAfterCurrentPlayingTrackLibrary, applied to the
            // queue insertion.
            if(isShuffleMode()) {
                if(context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.player_is_in_shuffle_mode), Toast.LENGTH_LONG).show();
                }
            } else {
                musicPlayerService.addAfterCurrentPlayingTrackQueue(track);
            }
        }
    }

    /**
     * Adds a single Track to the end of the current playing list
     *
     * @param track the Track which you want to add to the end of the current playing list
     */
    public void addToEndOfCurrentPlaylingList(ITrack track){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.addToEndOfCurrentPlayingList(track);
        }
    }

    /**
     * Adds a list of Tracks after the currently playing track in the current playing list
     *
     * @param tracksToAdd the list of tracks which you want to add after the currently playing track
     */
    public void addListAfterCurrentPlayingTrack(List<ITrack> tracksToAdd){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.addListAfterCurrentPlayingTrack(tracksToAdd);
        }
    }

    /**
     * Adds a list of tracks to the end of the current playing list
     *
     * @param tracksToAdd the list of tracks to add to the end of the current playing list
     */
    public void addListToEndOfCurrentPlayingList(List<ITrack> tracksToAdd){
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.addListToEndOfCurrentPlayingList(tracksToAdd);
        }
    }

    /**
     * Sets a list of tracks to the current playing list and plays it. The list will be played in shuffled mode.
     *
     * @param tracksToPlaShuffled the list of tracks which you want to set to the current playing list and play it shuffled
     */
    public void setListAndPlayItShuffled(List<ITrack> tracksToPlaShuffled){
        // A null list is only logged. While unbound, the list is saved, binding starts, and the
        // method returns; onServiceConnected later calls it again with the saved list.
        if(tracksToPlaShuffled!=null){
            if(musicPlayerService == null){
                pendingShuffledList = tracksToPlaShuffled;
                startAndBindService();
                return;
            }
            // Renumbers positions 0 to n-1 in list order so that position-based lookups match list
            // indices. This changes the caller's track objects.
            for (int i=0; i<tracksToPlaShuffled.size(); i++){
                tracksToPlaShuffled.get(i).setPosition(i);
            }
            setCurrentPlayingList(tracksToPlaShuffled);
            // The service is connected here, so the queue and the shuffle flag are applied
            // before the play request below is sent as an intent.
            setShuffled(true);
            // An empty list is set as the queue but nothing is played, since getRandomTrack cannot
            // pick from zero tracks.
            if(tracksToPlaShuffled.size()>0){
                playTrack(getRandomTrack(tracksToPlaShuffled));
            }
        }else {
            Log.d(TAG,"setListAndPlayItShuffled tracks = null");
        }
    }

    /**
     * Picks a uniform index in [0, size) with a fresh Random; for 4 tracks, any of 0 to 3. nextInt
     * throws IllegalArgumentException when the list is empty, so callers must pass at least one
     * track.
     */
    public ITrack getRandomTrack(List<ITrack> tracks){
        Random random=new Random();
        int randomTrackPosition =  random.nextInt(tracks.size());
        return tracks.get(randomTrackPosition);
    }


    /* Playing list management */

    public void clearCurrentPlayingList(){
        Log.i(TAG,"clearCurrentPlayingList");
        startAndBindService();
        if(musicPlayerService != null){
            musicPlayerService.clearQueue();
        }
    }

    public void startAndBindService(){
        // Starting the service before binding keeps it running as a started service beyond the
        // binding. Each call made while the connection is still pending sends another start and
        // bind request.
        if(musicPlayerService == null || !musicPlayerService.isServiceBound()) {
            // start service
            Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
            Application.getAppContext().startService(intent);
            // bind service
            Intent intent1 = new Intent(Application.getAppContext(), MusicPlayerService.class);
            Application.getAppContext().bindService(intent1, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * True as soon as a connection has delivered the service; it does not check mBound.
     */
    public boolean isBind(){
        return (musicPlayerService != null);
    }

    public void bindService(){
        // Same guard as startAndBindService, but this only binds. Callers here have just sent a
        // startService intent themselves.
        if(musicPlayerService == null || !musicPlayerService.isServiceBound()) {
            Intent intent = new Intent(Application.getAppContext(), MusicPlayerService.class);
            Application.getAppContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService(){
        // Context.unbindService throws IllegalArgumentException for a connection that is not
        // registered, so the flag gates the call.
        if(mBound){
            Application.getAppContext().unbindService(mConnection);
            mBound = false;
        }
    }

    /* Player Listener Methods */

    public void setPlayingModeChangeListener(MusicPlayerService.PlayingModeChangeListener listener){
        // While unbound, this listener is dropped rather than stored, unlike the state listener in
        // setIPlayerStateChangeListener.
        if(musicPlayerService != null){
            musicPlayerService.setPlayingModeChangeListener(listener);
        }
    }

    public void setNextPlayingMode(){
        if(musicPlayerService != null){
            musicPlayerService.setNextPlayingMode();
        }
    }

    public void setShuffled(boolean enableShuffle){
        if(musicPlayerService != null){
            musicPlayerService.setShuffled(enableShuffle);
        }
    }

    public MusicPlayerService.PlayingMode getPlayingMode(){
        if(musicPlayerService != null){
            return musicPlayerService.getPlayingMode();
        } else {
            // REPEAT_ALL is the mode reported while no service is bound.
            return MusicPlayerService.PlayingMode.REPEAT_ALL;
        }
    }

    public boolean isShuffleMode(){
        return musicPlayerService.isShuffleMode();
    }

    public void callForCurrentPlayingMode(){
        if(musicPlayerService != null){
            musicPlayerService.callForCurrentPlayingMode();
        }
    }

    public void putToITrackEqualizerAnimationMap(String listenerId, MusicPlayerService.ITrackEqualizerAnimation iTrackEqualizerAnimationListener){
        if(musicPlayerService != null) {
            // Listeners are keyed by listenerId, which removeFromITrackEqualizerAnimationMap uses
            // to take one out.
            musicPlayerService.putToITrackEqualizerAnimationMap(listenerId, iTrackEqualizerAnimationListener);
        }
    }

    public void removeFromITrackEqualizerAnimationMap(String listenerId){
        if(musicPlayerService != null){
            musicPlayerService.removeFromITrackEqualizerAnimationMap(listenerId);
        }
    }

    public void removeAllFromITrackEqualizerAnimationMap(){
        if(musicPlayerService != null){
            musicPlayerService.removeAllFromITrackEqualizerAnimationMap();
        }
    }

    public void callForITrackEqualizerAnimation(){
        if(musicPlayerService != null){
            musicPlayerService.callForITrackEqualizerAnimation();
        }
    }

    /* Queue Change Listener Methods */

    public void addQueueChangeListener(MusicPlayerService.QueueChangeListener queueChangeListener){
        queueChangeListeners.add(queueChangeListener);
    }

    public void removeQueueChangeListener(MusicPlayerService.QueueChangeListener queueChangeListener){
        queueChangeListeners.remove(queueChangeListener);
    }

    @Override
    public void onQueueChanged() {
        // Each event goes to every registered listener, in the order they were added.
        for (MusicPlayerService.QueueChangeListener queueChangeListener : queueChangeListeners){
            queueChangeListener.onQueueChanged();
        }
    }

    @Override
    public void onQueueItemMoved(int from, int to) {
        for (MusicPlayerService.QueueChangeListener queueChangeListener : queueChangeListeners){
            queueChangeListener.onQueueItemMoved(from, to);
        }
    }

    @Override
    public void onQueueItemAdded(int insertIndex) {
        for (MusicPlayerService.QueueChangeListener queueChangeListener : queueChangeListeners){
            queueChangeListener.onQueueItemAdded(insertIndex);
        }
    }

    @Override
    public void onQueueItemRemoved(int position) {
        for (MusicPlayerService.QueueChangeListener queueChangeListener : queueChangeListeners){
            queueChangeListener.onQueueItemRemoved(position);
        }
    }

    public void setIPlayerStateChangeListener(MusicPlayerService.IPlayerStateChangeListener playerStateChangeListener){
        // Stored before the null check so onServiceConnected can hand it to the service if binding
        // is still pending.
        this.playerStateChangeListener = playerStateChangeListener;
        if(musicPlayerService != null) {
            musicPlayerService.setIPlayerStateChangeListener(playerStateChangeListener);
        }
    }

    public MusicPlayerService.State getState(){
        if(musicPlayerService != null){
            return musicPlayerService.getState();
        } else {
            // Free while unbound; playOrResumeTrackQueue treats Free as not resumable.
            return MusicPlayerService.State.Free;
        }
    }

    public void setState(MusicPlayerService.State state){
        if(musicPlayerService != null){
            musicPlayerService.setState(state);
        }
    }

    public boolean isRingtoneSelected(){
        return ringtoneSelected;
    }

    public void setRingtoneSelected(boolean ringtoneSelected){
        this.ringtoneSelected = ringtoneSelected;
    }

    public MusicPlayerService getMusicPlayerService() {
        return musicPlayerService;
    }

    public void setPlayListTitle(String curListTitle){
        SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
        sharedPrefEdit.putString(AUTO_PLAY_LIST_TITLE, curListTitle);
        // apply writes to disk in the background, but getPlayListTitle reads the in-memory value
        // and sees the new title at once.
        sharedPrefEdit.apply();
    }

    public String getPlayListTitle(){
        // Returns the default when no title has been stored yet.
        return sharedPref.getString(AUTO_PLAY_LIST_TITLE, "");
    }

    /**
     * Returns the play queue, or null if it is not available
     */
    public List<ITrack> getPlayQueue(){

        startAndBindService();

        // Unlike getCurrentPlayingList, this returns null instead of an empty list when the queue
        // is unavailable.
        if(musicPlayerService != null && musicPlayerService.getPlayQueue() != null) {
            return musicPlayerService.getPlayQueue();
        } else {
            return null;
        }
    }

    /**
     * This method returns the play queue position, or 0 when the service is not bound.
     * @return The current play queue position
     */
    public int getQueuePos(){

        int ret = 0;

        // Does not start or bind the service; it simply returns 0 while unbound.
        if(musicPlayerService != null) {
            ret = musicPlayerService.getQueuePos();
        }

        return ret;
    }

    public void cancelNotificationAndKeepState(){
        if (musicPlayerService != null) {
            NotifUtil notifUtil  = musicPlayerService.getNotifUtil();
            if (notifUtil != null) {
                notifUtil.cancelNotificationAndKeepState();
            }
            // After the notification is cancelled, stopForeground(true) takes the service out of
            // the foreground and removes its notification without stopping the service.
            musicPlayerService.stopForeground(true);
        }
    }

    private PlayerController(){

        // register headset connection receiver
        IntentFilter filter1 = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Both filters feed the same receiver: one for audio about to become noisy, the other for
        // headset plug changes.
        IntentFilter filter2 = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        BroadcastReceiver broadcastReceiver = new HeadsetConnectionReceiver(new IHeadsetConnectionReceiver() {
            @Override
            public void onHeadsetPlugged() {
            }

            // This callback runs after construction, so getInstance returns this instance. Pause
            // is sent only while something is playing.
            @Override
            public void onHeadsetUnplugged() {
                // pause player
                if(PlayerController.getInstance().isAnyPlayerPlaying()){
                    PlayerController.getInstance().pause();
                }
            }
        });
        // Registered on the application context, so the receiver is tied to the process rather
        // than to any screen.
        Application.getAppContext().registerReceiver(broadcastReceiver, filter1);
        Application.getAppContext().registerReceiver(broadcastReceiver, filter2);

        initDebouncer();
    }

}
