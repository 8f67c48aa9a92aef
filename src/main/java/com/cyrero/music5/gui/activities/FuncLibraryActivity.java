/*
 * Runs a picker with two modes: choosing a playlist, or choosing a track to use as a ringtone,
 * with the mode taken from the launching intent's action. onCreate sets the static funcType,
 * configures the tabs adapter, tab strip and search button for that mode, and checks storage
 * permission. When the permission is then granted, MusicRetrieverService is started and a progress
 * frame shows until its update broadcast arrives. In playlist mode, OK saves the checked
 * playlist's title and id to shared preferences and, on a lock-screen launch, starts playing it.
 * In ringtone mode, OK sets the track saved in RingtoneController and returns that result.
 */
package com.cyrero.music5.gui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.adapters.FuncLibraryTabsAdapter;
import com.cyrero.music5.gui.fragments.FuncSearchFragment;
import com.cyrero.music5.gui.view.SlidingTabLayoutLibrary;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.services.MusicRetrieverService;
import com.cyrero.music5.util.ThemesUtil;

public class FuncLibraryActivity extends AppCompatActivity {

    public static final String PLAYLIST_URI_PREFIX = "music_playlist://playlistId";
    public static final String PLAYLIST_RECEIVER = "com.ralsalia.mix.action.PLAYLIST";
    public static final String PLAYLIST_ACTION = "com.cyrero.music5.PLAYLIST_PICKER";

    public static final String PLAYLIST_ACTION_INTERNAL = "com.cyrero.music5.PLAYLIST_PICKER_INTERNAL";
    public static final String RINGTONE_ACTION = "com.cyrero.music5.TRACK_PICKER";
    /**
     * These match Intent.ACTION_GET_CONTENT and Intent.ACTION_PICK.
     */
    public static final String RINGTONE_ANDROID_GET_CONTENT_ACTION = "android.intent.action.GET_CONTENT";
    public static final String RINGTONE_ANDROID_PICK_ACTION = "android.intent.action.PICK";

    /**
     * Broadcast action this activity sends once the song-list update arrives; see
     * trackListUpdateReceiver.
     */
    public static final String ACTION_RETRIEVE_LOCAL_TRACKS_COMPLETED = "retrieve_local_tracks_completed";

    @BindView(R.id.func_library_pager)
    public ViewPager pager;
    @BindView(R.id.func_library_tabs)
    public SlidingTabLayoutLibrary tabs;
    @BindView(R.id.func_library_back_button)
    ImageView backButton;
    @BindView(R.id.func_library_cancel)
    TextView cancelButton;
    @BindView(R.id.afl_frame_progress_bar)
    FrameLayout progressFrame;
    @BindView(R.id.func_search)
    ImageView searchFunc;

    private final static String TAG = FuncLibraryActivity.class.getSimpleName();

    /**
     * Read from the lockScreen extra only when the intent has an action; decides whether OK also
     * starts playback.
     */
    private boolean isFromLockScreen;
    /**
     * Playlist being started by playPlaylist; onPostExecute reads it later on the main thread.
     */
    private IPlaylist playlist;
    /**
     * Static and reassigned by every onCreate; holds playlist_title and playlist_uri, the latter
     * being a playlist id stored as a long.
     */
    private static SharedPreferences sharedPref;
    private FuncLibraryTabsAdapter tabsPageAdapter;
    /**
     * Static, so it outlives the instance: when the intent or its action is null, onCreate keeps
     * the mode set by the previous launch, or PLAYLIST if there was none.
     */
    private static FuncLibraryTabsAdapter.FuncType funcType = FuncLibraryTabsAdapter.FuncType.PLAYLIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the picker appear over the lock screen, wake the display and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        sharedPref = getSharedPreferences("MusicPlayerSharedPreferences", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                intent.getStringExtra("playlist_title");
                intent.getStringExtra("playlist_uri");
                isFromLockScreen = intent.getBooleanExtra("lockScreen", false);
                boolean isFromSettings = intent.getBooleanExtra("funcSettings", false);
                boolean fromFunc = intent.getBooleanExtra("from_func", false);
                Log.d(TAG, "FUNC TESTING1 Action: " + intent.getAction() + " Is from lockScreen: " + isFromLockScreen +" isFromSettings: "+isFromSettings +" selectedIdFromPrefs: "+sharedPref.getLong("playlist_uri", 0));
                // Every action other than the two playlist ones selects RINGTONE, including
                // unlisted actions; the known ringtone actions only add a log line.
                if (!action.equals(PLAYLIST_ACTION_INTERNAL) && !action.equals(PLAYLIST_ACTION)) {
                    if (action.equals(RINGTONE_ACTION) || action.equals(RINGTONE_ANDROID_PICK_ACTION) || action.equals(RINGTONE_ANDROID_GET_CONTENT_ACTION)) {
                        Log.d(TAG, "RINGTONE_ACTION RINGTONE_ANDROID_PICK_ACTION RINGTONE_ANDROID_GET_CONTENT_ACTION");
                        funcType = FuncLibraryTabsAdapter.FuncType.RINGTONE;
                    } else {
                        funcType = FuncLibraryTabsAdapter.FuncType.RINGTONE;
                    }
                }
                else {
                    Log.d(TAG, "PLAYLIST_ACTION_INTERNAL PLAYLIST_ACTION");
                    funcType = FuncLibraryTabsAdapter.FuncType.PLAYLIST;
                    if (fromFunc) {
                        sharedPref.getString("playlist_title", "");
                        Long selectedIdFromPrefs = sharedPref.getLong("playlist_uri", 0);
                        Log.d(TAG, " selectedIdFromPrefs = " + selectedIdFromPrefs + " isFromLockScreen = " + isFromLockScreen);
                        // 0 is the default for a missing key, so this plays only when OK saved a
                        // playlist earlier. finish() does not return from onCreate, so the rest of
                        // the setup still runs.
                        if (isFromLockScreen&& selectedIdFromPrefs != 0) {
                            playPlaylist(selectedIdFromPrefs);
                            finish();
                        }
                    }
                }
            }
        }

        // Applied before setContentView so the inflated views use the theme.
        ThemesUtil.setTheme(this);

        setContentView(R.layout.activity_func_library);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Bound fields stay null until this call, so no view is touched before it.
        ButterKnife.bind(this);

        // The back arrow takes the same path as Cancel; ButterKnife does not bind it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });

        if (funcType == FuncLibraryTabsAdapter.FuncType.RINGTONE)
            searchFunc.setVisibility(View.VISIBLE);
        else
            searchFunc.setVisibility(View.GONE);
        searchFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview, then shows search over all local tracks in place of the
                // activity_func_library content; the back stack entry lets Back return to the
                // tabs.
                if (funcType == FuncLibraryTabsAdapter.FuncType.RINGTONE) {
                    RingtoneController.getInstance().stopMediaPlayer();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment searchDialog = FuncSearchFragment.create(DBController.getInstance().getAllLocalTracks());
                    ft.replace(R.id.activity_func_library, searchDialog);
                    ft.addToBackStack("searchCover");
                    ft.commit();
                }
            }
        });

        // The mode is set before the adapter reaches the pager, so the first pages are built for
        // it.
        tabsPageAdapter = new FuncLibraryTabsAdapter(getSupportFragmentManager());
        tabsPageAdapter.setFuncType(funcType);

        pager.setAdapter(tabsPageAdapter);
        // ViewPager raises limits below 1 to 1, so adjacent pages are still kept alive.
        pager.setOffscreenPageLimit(0);

        //TABS
        SlidingTabLayoutLibrary.SlidingTabSource tabSource;
        if (funcType == FuncLibraryTabsAdapter.FuncType.PLAYLIST)
            tabSource = SlidingTabLayoutLibrary.SlidingTabSource.FROM_FUNC_PLAYLIST;
        else
            tabSource = SlidingTabLayoutLibrary.SlidingTabSource.FROM_FUNC_RINGTONE;
        tabs.setViewPager(pager, tabSource);

        // Clears any earlier selection, so OK in ringtone mode needs a track picked in this
        // session.
        RingtoneController.getInstance().setRingtoneSelected(false);

        // When permission is already granted, the retriever service is not started from here.
        checkForStoragePermission();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the decrement in onStop.
        DataSaverController.numberOfFocusedActivitys++;
        // Registered only while started; onStop unregisters it, so the two calls must stay paired.
        registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));

    }

    @Override
    protected void onStop() {
        super.onStop();
        DataSaverController.numberOfFocusedActivitys--;
        unregisterReceiver(trackListUpdateReceiver);
        // Stops and releases the ringtone preview whenever the activity leaves the foreground.
        pausePlayer();
    }

    @OnClick(R.id.func_library_cancel)
    public void onCancelClick() {
        // Cancelling in ringtone mode discards the saved track as well as stopping the preview.
        if (funcType == FuncLibraryTabsAdapter.FuncType.RINGTONE) {
            pausePlayer();
            RingtoneController.getInstance().setSavedTrack(null);
        }
        finish();
    }

    @OnClick(R.id.func_library_ok)
    public void onOkClicked() {
        if (funcType == FuncLibraryTabsAdapter.FuncType.PLAYLIST) {
            IPlaylist result = tabsPageAdapter.getCheckedPlaylist();
            // With nothing checked, a toast is shown and the picker stays open.
            if (result == null)
                Toast.makeText(FuncLibraryActivity.this, getResources().getString(R.string.no_playlist_selected), Toast.LENGTH_SHORT).show();
            else {
                if (sharedPref != null) {
                    SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
                    sharedPrefEdit.putString("playlist_title", result.getTitle());
                    // The id goes under playlist_uri as a long; onCreate reads it back for
                    // lock-screen launches, where 0 means none was saved.
                    sharedPrefEdit.putLong("playlist_uri", result.getId());
                    sharedPrefEdit.apply();
                }
                if(isFromLockScreen){
                    Log.d(TAG,"isFromLockScreen = "+isFromLockScreen);
                    playPlaylist(result.getId());
                }
                finish();
            }
        } else {
            // Both the selected flag and a saved track are needed; onCreate cleared the flag at
            // start.
            if (RingtoneController.getInstance().isRingtoneSelected() && RingtoneController.getInstance().getSavedTrack() != null) {
                pausePlayer();
                setRingtoneAndReturnResult();
            } else
                Toast.makeText(FuncLibraryActivity.this, getResources().getString(R.string.no_track_selected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the child closed without a result; its extra set to true asks this
        // activity to set the ringtone and close.
        if (requestCode == FuncRingtoneTrackActivity.CLOSE_FUNC_LIB_ACTIVITY_REQUEST_CODE && data != null) {
            if (data.getBooleanExtra("CLOSE_FUNC_LIB_ACTIVITY_EXTRA", false)) {
                setRingtoneAndReturnResult();
            }
        }
    }

    /**
     * Builds the playlist on the calling thread, then starts the player service if needed off the
     * main thread, and plays the first track once that is done.
     */
    private void playPlaylist(long playlistId) {
        playlist = new PlaylistDevice();

        // Id 0 plays nothing; negative ids are the auto playlists, positive ids are looked up.
        if (playlistId != 0) {
            if (playlistId < 0) {
                // Auto ids are compared as ints after narrowing the long id.
                int autoPlaylistId = (int) playlistId;
                // A negative id that matches none of the four auto ids leaves the PlaylistDevice
                // created above in place.
                if (autoPlaylistId == PlaylistController.AUTO_PLAYLIST_MOST_PLAY_ID)
                    playlist = PlaylistController.getInstance().getMostPlayedPlaylist();
                else if (autoPlaylistId == PlaylistController.AUTO_PLAYLIST_FAVORITES_ID)
                    playlist = PlaylistController.getInstance().getFavoritesPlaylist();
                else if (autoPlaylistId == PlaylistController.AUTO_PLAYLIST_LAST_ADDED_ID)
                    playlist = PlaylistController.getInstance().getLastAddedPlaylists();
                else if (autoPlaylistId == PlaylistController.AUTO_PLAYLIST_RECENTLY_PLAYED_ID)
                    playlist = PlaylistController.getInstance().getRecentlyPlayedPlaylists();
            } else if (playlistId > 0) {

                // A placeholder carrying only the id serves as the lookup key; the found
                // playlist's tracks are then loaded separately.
                IPlaylist current = new PlaylistDevice(playlistId, null, null, null);
                playlist = PlaylistController.getInstance().getPlaylist(current);
                playlist.setTracksList(TrackListController.getInstance().getTracksByPlaylist(playlist));
            }

            // Playback is scheduled only when the list has at least one track.
            if (playlist != null && playlist.getTracksList() != null && playlist.getTracksList().size() > 0) {
                AsyncTask<Void, Void, Void> startPlay = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Starts and binds the service only if it is missing or unbound, then
                        // waits one second on the background thread before playback is attempted.
                        if (PlayerController.getInstance().getMusicPlayerService() == null || !PlayerController.getInstance().getMusicPlayerService().isServiceBound()) {
                            PlayerController.getInstance().startAndBindService();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                Log.e(TAG, "playPlaylist:" + e.getMessage());
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The queue listeners change views, so the list is set and played on the
                        // main thread.
                        PlayerController.getInstance().setCurrentPlayingList(playlist.getTracksList());

                        // Playback starts from the first track of the list.
                        if (playlist.getTracksList().size() > 0)
                            PlayerController.getInstance().playTrack(playlist.getTracksList().get(0));
                    }
                };
                startPlay.execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the search fragment is on the back stack, super only pops it; in ringtone mode the
        // preview is still stopped and the saved track cleared.
        super.onBackPressed();
        if (funcType == FuncLibraryTabsAdapter.FuncType.RINGTONE) {
            pausePlayer();
            RingtoneController.getInstance().setSavedTrack(null);
        }
    }

    private void pausePlayer() {
        // Stops and releases the preview player rather than pausing it.
        RingtoneController.getInstance().stopAndReleaseMediaPlayer();
    }

    ///RINGTONE
    public void setRingtoneAndReturnResult() {
        // A null saved track finishes without calling setResult, so the caller gets the default
        // cancelled result.
        ITrack track = RingtoneController.getInstance().getSavedTrack();
        if (track != null) {
            // Non-local tracks are refused with a toast, and the activity stays open.
            if (!track.isLocal()) {
                Toast.makeText(FuncLibraryActivity.this, R.string.cannot_set_deezer_ringtone, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = RingtoneController.getInstance().useAsRingtoneAndGenerateResult(track);
            // The intent built by RingtoneController goes back to the caller with RESULT_OK, and
            // the saved track is cleared afterwards.
            setResult(Activity.RESULT_OK, data);
            RingtoneController.getInstance().setSavedTrack(null);
        }

        finish();
    }


    private void checkForStoragePermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The toast explains the permission request that follows.
            Toast.makeText(this, R.string.func_read_permission_explanation, Toast.LENGTH_SHORT).show();
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {

        // Request code 1 is matched by case 1 in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Arrays of any other length, such as the empty ones from a cancelled request, are
        // ignored: the activity neither finishes nor starts retrieval.
        if (grantResults.length == 1) {

            switch (requestCode) {
                case 1: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        executeMusicRetrieverService();
                    } else {
                        // Without read access the picker closes.
                        finish();
                    }
                    break;
                }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    private void executeMusicRetrieverService() {
        // Stays visible until trackListUpdateReceiver hides it.
        progressFrame.setVisibility(View.VISIBLE);
        Log.d(TAG, "[music retriever] executeMusicRetrieverService ----------");
        Intent musicRetrieverIntent = new Intent(this, MusicRetrieverService.class);
        startService(musicRetrieverIntent);
    }

    /**
     * Listens for the song-list update registered in onStart, relays completion under
     * ACTION_RETRIEVE_LOCAL_TRACKS_COMPLETED and hides the progress frame.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "[music retriever] refreshLocalPlaylist");

            // onReceive already runs on the main thread for this registration, so the body runs at
            // once.
            FuncLibraryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent broadcast = new Intent();
                    // The broadcast carries only the action, with no extras.
                    broadcast.setAction(ACTION_RETRIEVE_LOCAL_TRACKS_COMPLETED);
                    Log.d(TAG, "[music retriever] SEND BROADCAST.");
                    sendBroadcast(broadcast);

                    progressFrame.setVisibility(View.GONE);
                }
            });

        }
    };


}
