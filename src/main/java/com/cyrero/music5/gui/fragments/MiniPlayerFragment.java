/*
 * Drives the app's sliding player panel: a compact bar with a progress bar while collapsed, and a
 * full player with a swipeable cover pager, seek bar, track actions and synced lyrics while
 * expanded. Screen updates go through one Handler. Broadcasts, panel-state callbacks and lifecycle
 * calls queue refresh messages, and the handler reads the PlayerController singleton and redraws
 * whichever part of the panel is showing. While something plays, a 200 ms progress loop keeps both
 * bars moving. The calls must come in this order: onCreateView binds views, onActivityCreated
 * builds the pager and lyrics list, onResume registers the receiver and refreshes, and onStop
 * unregisters it. Lyrics come from the file's embedded metadata, or from a background AsyncTask.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.ad.PlayerAdController;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.LyricsMusixMatchController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.QueueActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.LyricsRecyclerAdapter;
import com.cyrero.music5.gui.adapters.MainPagerAdapter;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.AlbumDevice;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.ExtractMetadataTrack;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment behind both panel states. It listens for queue changes, playing-mode changes and panel
 * slide events, and acts as the delete delegate passed to the delete dialog from the more menu.
 */
public class MiniPlayerFragment extends Fragment implements MusicPlayerService.QueueChangeListener, BaseActivity.SlideUpStateChanged, MusicPlayerService.PlayingModeChangeListener, DeleteTrackDelegate{
    /**
     * Holds the lyrics text and the background tasks for the current track. It is reset on every
     * track change before a new lookup starts.
     */
    private Lyrics lyrics = new Lyrics();
    private boolean isSkipButtonClicked = false;
    private double finalPlayingTime = 0;

    /**
     * Groups lyrics lookup and display. The inner field lyricsExist caches the text already found
     * for the current track. Callers set it to null before calling getAndShowTrackLyrics on a new
     * track, so a background fetch never reuses the previous track's text.
     */
    private class Lyrics {

        /**
         * Lyrics already known for the current track. While it is null or empty, GetLyricsTask
         * fetches remotely. Once filled, later tasks reuse it instead of fetching again.
         */
        private String lyricsExist;
        /**
         * Most recently started task. It is also added to LyricsTaskList, which is what
         * cancelAllLyricsTasks actually walks.
         */
        private GetLyricsTask lyricsTask;

        private void setLyricsExist(String nullStr) {
            lyricsExist = nullStr;
        }

        /**
         * Clears the lyrics views and fills the fullscreen title and artist. When the show-lyrics
         * setting is on and the track is local, it reads lyrics embedded in the file. Valid
         * embedded text is shown at once; otherwise a background lookup starts. Non-local tracks,
         * or the setting turned off, leave the views cleared with no lookup. A null track clears
         * the titles as well.
         */
        private void getAndShowTrackLyrics(ITrack track) {
            if (track != null) {
                // Cancelling before touching the views stops a late result from the previous
                // track's task from overwriting the new track's screen.
                cancelAllLyricsTasks();
                lyricsFullScreen.setText("");
                rvLyrics.setVisibility(View.GONE);
                Log.d(TAG, "getAndShowTrackLyrics: title1");
                trackTitleFullscreen.setText(track.getTitle());
                artistNameFullscreen.setText(track.getArtistName());
                boolean showLyrics = SettingsUtil.getShowLyrics();
                // Only local tracks have a file path to read metadata from, so remote tracks never
                // reach the lookup here.
                if(showLyrics && track.isLocal())
                {

                    String lyrics = ExtractMetadataTrack.getLyricsTrack(track.getPath());
                    // Missing or invalid embedded lyrics fall back to the background task, which
                    // calls the lyrics controller because lyricsExist is still empty.
                    if(!ExtractMetadataTrack.isValidLyrics(lyrics) )
                    {
                        runLyricsTask(track);
                    }else {
                        // Caching the embedded text means any GetLyricsTask started later for this
                        // track uses it rather than going to the network.
                        lyricsExist = lyrics;
                        lyricsFullScreen.setText(lyrics);
                        rvLyrics.setVisibility(View.VISIBLE);
                        // Duration is in milliseconds. A track longer than 35000 ms gets synced
                        // lines. A shorter one, for example 30000 ms, keeps the full-text view but
                        // gives the adapter empty text, so no current or previous line appears.
                        if(PlayerController.getInstance().getDuration() > 35000) {
                            showLyrics(lyrics);
                        } else {
                            lyricsAdapter.setLyrics("", 0);
                        }
                    }

                }
            } else {
                // Null-track path: the same clearing as above, with both fullscreen titles blanked
                // too, since there is nothing to show.
                cancelAllLyricsTasks();
                lyricsFullScreen.setText("");
                rvLyrics.setVisibility(View.GONE);
                Log.d(TAG, "getAndShowTrackLyrics: title2");
                trackTitleFullscreen.setText("");
                artistNameFullscreen.setText("");
            }
        }

        /**
         * Every task started and not yet cleared, so a single cancel call reaches all outstanding
         * lookups.
         */
        private ArrayList<AsyncTask<ITrack, Void, Void>> LyricsTaskList = new ArrayList<>();

        /**
         * Starts a fresh lookup after cancelling the old ones. THREAD_POOL_EXECUTOR lets it run
         * alongside other AsyncTasks instead of waiting behind them on the default serial
         * executor.
         */
        private void runLyricsTask(ITrack track)
        {
            cancelAllLyricsTasks();
            lyricsTask = new GetLyricsTask();
            lyricsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ITrack[]{track});
            LyricsTaskList.add(lyricsTask);
        }
        /**
         * cancel(true) also interrupts a running doInBackground. A cancelled AsyncTask never
         * reaches onPostExecute, so its result cannot reach the views. The list is emptied
         * afterwards so the next call does not cancel the same tasks again.
         */
        public void cancelAllLyricsTasks()
        {
            for(int i = 0; i< LyricsTaskList.size(); i++)
            {
                LyricsTaskList.get(i).cancel(true);
            }
            LyricsTaskList.clear();
        }
        /**
         * Fetches lyrics off the main thread and publishes them in onPostExecute, which AsyncTask
         * runs on the main thread where the views may be touched.
         */
        private class GetLyricsTask extends AsyncTask<ITrack, Void, Void> {
            /**
             * Written by doInBackground on the worker thread and read back in onPostExecute. It
             * starts empty, so a lookup that returns nothing shows an empty text.
             */
            String lyrics= "";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the fetch, clearing the synced current and
                // previous lines while the lookup is pending.
                showLyrics("");
            }

            @Override
            protected Void doInBackground(ITrack... tracks) {
                Log.d(TAG, "doInBackground tracks=" + tracks[0].getTitle() + "," + tracks[0].getArtistName());
                Log.d(TAG, "doInBackground lyricsExist=" + lyricsExist);
                // The controller call blocks, which is why it sits in doInBackground. The cached
                // text skips the network entirely.
                if(TextUtils.isEmpty(lyricsExist))
                {
                    lyrics = LyricsMusixMatchController.getInstance().getLyricsSDK(tracks[0]);
                }
                else
                {
                    lyrics = lyricsExist;
                }
                Log.d(TAG, "doInBackground lyrics=" + lyrics);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Fills the cache only when it was empty, so text cached meanwhile by the
                // embedded-metadata path is not replaced.
                if(TextUtils.isEmpty(lyricsExist))
                {
                    lyricsExist = lyrics;
                }
                lyricsFullScreen.setText(lyrics);
                rvLyrics.setVisibility(View.VISIBLE);
                // Same 35000 ms rule as the metadata path: short tracks get the full text but no
                // synced lines.
                if (PlayerController.getInstance().getDuration() > 35000) {
                    showLyrics(lyrics);
                } else {
                    lyricsAdapter.setLyrics("", 0);
                }
            }
        }

        /**
         * Loads text into the synced adapter at the seek bar's current progress value, then copies
         * the adapter's current and previous lines into the small lyrics panel. Before
         * onActivityCreated creates the adapter, this does nothing.
         */
        private void showLyrics(String lyrics) {
            if (lyricsAdapter != null) {

                long currentSongPosition = seekBar.getProgress();
                lyricsAdapter.setLyrics(lyrics, currentSongPosition);
                tvCurrentLyric.setText(lyricsAdapter.getCurrentLyric());
                tvPreviousLyric.setText(lyricsAdapter.getPreviousLyric());
            }
        }

    }

    /**
     * Shown when the duration is unknown. freshSeekBar also compares the label against it to
     * decide whether the final time still needs writing.
     */
    private static final String DEFAULT_MUSIC_DURATION = "0:00";
    /**
     * Message codes for mHandler. queueNextRefresh removes any pending message with the same code
     * before posting, so each code has at most one pending refresh.
     */
    private static final int REFRESH_ALL = 0;
    private static final int REFRESH_PLAY_BUTTON = 1;
    private static final int REFRESH_PLAY_MODE = 2;
    private static final int REFRESH_PLAY_PROGRESS = 3;

    /**
     * Ad container stub. It is inflated only on the first prepareAd call and then kept in adPart.
     */
    @BindView(R.id.vs_ad)
    ViewStub adStub;
    @BindView(R.id.show_track_seeker)
    SeekBar seekBar;
    @BindView(R.id.favorite_song_player)
    ImageView favoriteSongIcon;
    @BindView(R.id.share_song_icon_player)
    ImageView shareSongIcon;
    @BindView(R.id.add_to_queue_player_icon)
    ImageView addToQueue;
    @BindView(R.id.add_to_playlist_button)
    ImageView addToPlaylist;
    @BindView(R.id.more_button_icon)
    ImageView moreButton;
    @BindView(R.id.tv_final_time_player)
    TextView tvFinalTime;
    @BindView(R.id.tv_start_time_player)
    TextView tvStartTime;
    @BindView(R.id.player_view_pager)
    ViewPager customViewPager;
    @BindView(R.id.player_track_title)
    TextView tvTrackTitlePlay;
    @BindView(R.id.player_artist_name)
    TextView tvTrackArtistPlay;
    @BindView(R.id.player_track_title_fullscreen)
    TextView trackTitleFullscreen;
    @BindView(R.id.player_artist_name_fullscreen)
    TextView artistNameFullscreen;
    @BindView(R.id.iv_shuffle_icon_player)
    ImageView ivShuffleIcon;
    @BindView(R.id.iv_skip_next_player)
    LinearLayout ivSkipNext;
    @BindView(R.id.iv_skip_previous_player)
    LinearLayout ivSkipPrevious;
    @BindView(R.id.drop_player_arrow)
    ImageView dropPlayerArrow;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.player_toolbar)
    Toolbar toolbar;
    @BindView(R.id.fullscreenLyricsRecyclerView)
    RecyclerView rvLyrics;
    @BindView(R.id.lyrics_text_previous)
    TextView tvPreviousLyric;
    @BindView(R.id.lyrics_text_current)
    TextView tvCurrentLyric;
    @BindView(R.id.lyrics_full_screen)
    TextView lyricsFullScreen;
    /**
     * Used by the seek bar listener to scroll the lyrics list to the highlighted line.
     */
    private RecyclerView.LayoutManager lyricsLayoutManager;
    private LyricsRecyclerAdapter lyricsAdapter;
    /**
     * Checked and cancelled in updateShowingData before a new lookup starts.
     */
    private Lyrics.GetLyricsTask lyricsTask;
    @BindView(R.id.full_screen_button)
    ImageView fullScreenButton;
    @BindView(R.id.exit_full_screen_button)
    ImageView exitFullscreenButton;
    @BindView(R.id.lyrics_fullscreen_layout)
    LinearLayout lyricsFullscreenLayout;

    /**
     * Max progress of music seekbar.
     */
    private static final int SEEKBAR_MAX = 1000;
    /**
     * Maximum characters for the expanded player's title via shortenTextUsingLimit. The fullscreen
     * title always gets the full text.
     */
    private final int TRACK_TITLE_LENGTH_LIMIT = 30;

    /**
     * The tag of MiniPlayerFragment instance.
     */
    public static final String TAG = MiniPlayerFragment.class.getName();
    /**
     * Simple class name used in some logs. TAG, the full class name, is also the fragment-manager
     * tag that getInstance searches for.
     */
    public static final String TAG_TITLE = MiniPlayerFragment.class.getSimpleName();
    /**
     * Pager page the fragment believes is current, or -1 before the first sync. onPageSelected
     * compares the new page against it to tell a user swipe from a programmatic jump.
     */
    private int mCurrentCoverPos = -1;

    /* refresh the info of miniPlayer and player. */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_ALL:
                    // refresh returns false only while playing in the collapsed or expanded state.
                    // That starts the progress loop 200 ms later.
                    if (!refresh(mPanelState)) {
                        queueNextRefresh(REFRESH_PLAY_PROGRESS, 200);
                    }
                    break;

                case REFRESH_PLAY_BUTTON:
                    // Redraws both play buttons from the live playing state, not from a value
                    // captured when the message was queued.
                    trogglePlayButtonImage(PlayerController.getInstance().isAnyPlayerPlaying());
                    break;


                case REFRESH_PLAY_MODE:
                    ivShuffleIcon.setImageResource(getPlayModeImageResource(PlayerController.getInstance().getPlayingMode()));
                    break;

                // Progress loop: the mini bar updates when collapsed, otherwise the full seek bar.
                // It re-queues itself every 200 ms only while visible and playing, so a pause or
                // onStop ends the loop.
                case REFRESH_PLAY_PROGRESS:
                    if(mPanelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        freshMiniProgressBar();
                    } else {
                        freshSeekBar();
                    }
                    if (isVisible && PlayerController.getInstance().isAnyPlayerPlaying()) {
                        queueNextRefresh(REFRESH_PLAY_PROGRESS, 200);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Pixel size of the mini cover, computed in onResume. freshPlayerBar skips loading the cover
     * while width is still 0.
     */
    private int width;
    private int height;

    /**
     * Id of the last track freshPlayer handled. A different id triggers a refresh of all
     * track-dependent views and sets trackChanged.
     */
    private long mCurrentTrackId = -1;
    /**
     * Last playing mode seen. The pager is rebuilt only when switching into or out of SHUFFLE,
     * because only then does the queue order change.
     */
    private MusicPlayerService.PlayingMode mPreviousPlayingMode = MusicPlayerService.PlayingMode.REPEAT_ALL;
    /**
     * Read from the controller when the fragment is built, then updated by onSlideUpStateChanged.
     * The handler and refresh choose which views to update from it.
     */
    private SlidingUpPanelLayout.PanelState mPanelState = SlideUpPanelShowingController.getInstance().getPanelState();
    /**
     * Duration in milliseconds used to convert between the 0..1000 bar scale and time. For
     * non-local tracks freshSeekBar replaces it with the track's own duration. It stays -1 until
     * the first refresh, and progress calculations skip non-positive values.
     */
    private long mDuration = -1;

    /**
     * The AdController instance of MiniPlayerFragment instance.
     */
    private PlayerAdController mAdController;

    /**
     * Registered in onResume and unregistered in onStop. It turns player broadcasts into queued
     * refresh messages, and for track and mode changes it also realigns the cover pager.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("playing_track_changed".equals(action)) {
                // Storing the queue position before setCurrentItem means onPageSelected sees a
                // difference of 0 and does not treat the jump as a swipe. Without this,
                // setCurrentItem would call skipNext or skipPrevious again.
                mCurrentCoverPos = PlayerController.getInstance().getQueuePos();
                // The queue can report a position past the adapter's pages, for example right
                // after the queue shrinks. In that case the pager is left where it is.
                if (mCurrentCoverPos < customSwipeAdapter.getCount()) {
                    customViewPager.setCurrentItem(mCurrentCoverPos, false);
                }
                queueNextRefresh(REFRESH_ALL, 1);
            } else if ("playing_state_changed".equals(action)) {
                // The 1 ms delay and the de-duplication in queueNextRefresh merge a burst of state
                // broadcasts into one redraw of each kind.
                queueNextRefresh(REFRESH_PLAY_BUTTON, 1);
                queueNextRefresh(REFRESH_ALL, 1);
            } else if ("playing_mode_changed".equals(action)) {
                // Entering or leaving shuffle reorders the queue. Setting the adapter again makes
                // the ViewPager recreate its pages from the new item list.
                if (PlayerController.getInstance().getPlayingMode() == MusicPlayerService.PlayingMode.SHUFFLE ||
                        mPreviousPlayingMode == MusicPlayerService.PlayingMode.SHUFFLE) {
                    mPreviousPlayingMode = PlayerController.getInstance().getPlayingMode();
                    if (customSwipeAdapter != null) {
                        customSwipeAdapter.setItems(PlayerController.getInstance().getPlayQueue());
                        customViewPager.setAdapter(customSwipeAdapter);
                        customViewPager.requestLayout();
                        mCurrentCoverPos = PlayerController.getInstance().getQueuePos();
                        if (mCurrentCoverPos < customSwipeAdapter.getCount()) {
                            customViewPager.setCurrentItem(mCurrentCoverPos, false);
                        }
                    }
                }
                // Only the mode icon changes here; the pager was handled above when needed.
                queueNextRefresh(REFRESH_PLAY_MODE, 1);
            }
        }
    };

    /**
     * Inflated ad view, kept so the ViewStub is inflated only once. A ViewStub cannot be inflated
     * a second time.
     */
    View adPart;
    /**
     * Drawable ids for the favorite icon, chosen per theme in onCreateView and again in
     * refreshfavorites.
     */
    int favoritesFill;
    int favoritesBorder;

    /**
     * Created by setViewPager. Each call replaces it, and refreshAllIcon calls setViewPager, so
     * every refreshAll builds a new adapter from the current queue.
     */
    public MainPagerAdapter customSwipeAdapter;
    private boolean isShuffleMode;

    @BindView(R.id.progress_bar_mini_player)
    ProgressBar miniProgressBar;
    @BindView(R.id.track_item_title)
    TextView miniTvTrackTitle;
    @BindView(R.id.track_item_artist)
    TextView miniTvTrackArtist;
    @BindView(R.id.track_item_image)
    ImageView miniTrackItemImage;
    @BindView(R.id.track_button_play_pause)
    ImageView miniPlayPauseButton;


    /**
     * Found by id in onCreateView rather than bound. The theme refresh methods color its
     * background.
     */
    RelativeLayout mActivityPlayerLayout;
    // mini player layout
    @BindView(R.id.ll_library_track_item)
    LinearLayout miniLibraryTrackItem;
    @BindView(R.id.rl_library_track_item)
    RelativeLayout miniRlLibraryTrackItem;
    @BindView(R.id.track_button_next)
    LinearLayout miniIvSkipNext;
    @BindView(R.id.track_button_previous)
    LinearLayout miniIvSkipPrevious;

    // Layout where we show currently playing song art and track name in bottom of screen.
    @BindView(R.id.mini_player_view)
    LinearLayout miniPlayerView;

    /**
     * Looked up in onCreateView. The theme refresh methods swap its icon.
     */
    ImageView mSkipPreviousImage;

    ImageView mSkipNextImage;
    @BindView(R.id.title_track_without_lyrics)
    LinearLayout withoutLyrics;
    @BindView(R.id.title_track_with_lyrics)
    LinearLayout withLyrics;

    /**
     * Icon to draw on a play button: PLAY while stopped or paused, PAUSE while playing.
     */
    private enum ShowPlayPause {PLAY, PAUSE}

    /**
     * Set on collapse and in onStop, and cleared when an ad is prepared. At most one ad is
     * prepared per expand that follows a collapse or a stop.
     */
    private boolean showAdFlag;
    @BindView(R.id.play_button)
    ImageView playPauseButton;
    @BindView(R.id.drag_and_drop_playlist)
    LinearLayout toolBar;

    /**
     * True while a dragged cover hovers over the toolbar. When the drag ends with it true,
     * dropListener opens the add-to-playlist dialog.
     */
    public boolean redAddToPlaylist;

    /**
     * True between onResume and onStop. It gates refresh and the progress loop, and tells onStop
     * whether the receiver was registered.
     */
    private boolean isVisible = false;
    /* Track whether song has changed for the purpose of calculating duration */

    private boolean trackChanged = false;
    /**
     * Optional listener notified after the favorite button toggles a local track.
     */
    private UpdatePlaylistViews updatePlaylistViews;

    /**
     * Reuses a fragment already registered under TAG in the activity's support fragment manager,
     * or instantiates a new one. A new instance is not added here; the caller must add it with TAG
     * for later lookups to find it.
     */
    public static MiniPlayerFragment getInstance(AppCompatActivity activity) {
        MiniPlayerFragment miniPlayerFragment = (MiniPlayerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MiniPlayerFragment.TAG);
        if (miniPlayerFragment == null) {
            miniPlayerFragment = (MiniPlayerFragment) MiniPlayerFragment.instantiate(activity, MiniPlayerFragment.TAG);
        }
        return miniPlayerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and removed in onDestroy, so queue changes
        // reach it even while it is stopped.
        PlayerController.getInstance().addQueueChangeListener(this);
        // Self-reference used by the more-menu listener to reach the activity.
        fragment = this;

    }

    public MiniPlayerFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        view = inflater.inflate(R.layout.fragment_player_default, container, false);

        ThemesUtil.setTheme(getActivity());
        switch (ThemesUtil.getTheme()) {
            case 0:
                view = inflater.inflate(R.layout.fragment_player_default, container, false);
                favoritesBorder = R.drawable.ic_favorite_border_white;
                favoritesFill = R.drawable.ic_heart_full_red;
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_player_red, container, false);
                favoritesBorder = R.drawable.ic_favorite_border_black;
                favoritesFill = R.drawable.ic_favorite_black_full;
                break;
            case 2:
                view = inflater.inflate(R.layout.fragment_player_golden, container, false);
                favoritesBorder = R.drawable.ic_favorite_border_white;
                favoritesFill = R.drawable.ic_heart_full_red;
                break;
            default:
                break;
        }
        // Binding must come before the listener setup below, because both setup methods call
        // methods on bound views.
        ButterKnife.bind(this, view);
        setMiniPlayerListeners();
        setFullPlayerListeners();
        // Horizontal scrolling together with the selected state lets a long title or artist scroll
        // as a marquee, which TextView does only for selected views.
        miniTvTrackTitle.setHorizontallyScrolling(true);
        miniTvTrackTitle.setSelected(true);
        miniTvTrackArtist.setHorizontallyScrolling(true);
        miniTvTrackArtist.setSelected(true);

        // Both bars use a 0..1000 scale. The fresh methods convert playback position to it, and
        // the seek listener converts back.
        seekBar.setMax(SEEKBAR_MAX);
        miniProgressBar.setMax(SEEKBAR_MAX);

        mSkipNextImage = (ImageView) view.findViewById(R.id.skip_next_button);
        mSkipPreviousImage = (ImageView) view.findViewById(R.id.skip_previous_button);

        mActivityPlayerLayout = (RelativeLayout) view.findViewById(R.id.activity_player_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (PlayerController.getInstance().getCurrentPlayingList() == null) {
            PlayerController.getInstance().setCurrentPlayingList(DBController.getInstance().getAllTracks());
        }
        if (PlayerController.getInstance().getCurrentPlayingTrack() != null) {
            PlayerController.getInstance().getPlayQueue();
            DBController.getInstance().createTrack(PlayerController.getInstance().getCurrentPlayingTrack());
        }
        setViewPager();


        // Lyrics start empty. Lookups later fill the adapter, and the seek bar listener advances
        // it.
        lyricsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvLyrics.setLayoutManager(lyricsLayoutManager);
        lyricsAdapter = new LyricsRecyclerAdapter("", 0L);
        rvLyrics.setAdapter(lyricsAdapter);
        rvLyrics.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // actionUp is false while a finger is down or moving on the lyrics list, so seek updates
        // stop auto-scrolling it while the user reads. Returning false leaves the event to
        // RecyclerView, so manual scrolling still works.
        rvLyrics.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() ==  MotionEvent.ACTION_UP)
                {
                    actionUp = true;
                }else
                {
                    actionUp = false;
                }
                return false;
            }
        });

        // Read once here for logAppVersionName.
        appVersionName = Utilities.getApplicationVersionName(getContext());

    }

    private boolean actionUp = true;

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (isAdded() && getView() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        mCurrentCoverPos = PlayerController.getInstance().getQueuePos();

        // The adapter exists here because onActivityCreated, which calls setViewPager, runs before
        // onResume.
        if (mCurrentCoverPos < customSwipeAdapter.getCount()) {
            customViewPager.setCurrentItem(mCurrentCoverPos, false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("playing_state_changed");
        filter.addAction("playing_track_changed");
        filter.addAction("playing_mode_changed");
        getActivity().registerReceiver(mReceiver, filter);
        PlayerController.getInstance().setPlayingModeChangeListener(this);
        ((BaseActivity) getActivity()).setSlideUpStateChanged(this);
        ((BaseActivity) getActivity()).callForSetSlideUpStateChanged();
        // The dimension is read as an int and passed through dpToPx. The results size the Picasso
        // resize in freshPlayerBar.
        height = Utilities.dpToPx((int) getResources().getDimension(R.dimen.track_image_height_mini_player));
        width = Utilities.dpToPx((int) getResources().getDimension(R.dimen.track_image_width_mini_player));
        refreshAll();

        // The ad controller exists only after an ad was prepared.
        if (mAdController != null) {
            mAdController.checkClicked();
        }
    }
    private int appVersionCounter;
    private int appVersionDisplayCounter;
    private String appVersionName;

    /**
     * The remainder is taken before the increment, so it logs on call 1, 121, 241 and so on. For
     * example, counter 0 gives mod 0 and logs with display counter 1, and counter 120 logs with
     * display counter 2.
     */
    private void logAppVersionName()
    {
        int mod = appVersionCounter % 120;
        appVersionCounter++;
        if(mod == 0 && getActivity() != null && isAdded()) {
            appVersionDisplayCounter++;
            Log.d(TAG_TITLE, "APP VERSION NAME: "+ appVersionName + " - Activity: " + getActivity().getClass().getSimpleName()+ " - Counter: " + appVersionDisplayCounter );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerController.getInstance().setPlayingModeChangeListener(null);
        if (isAdded() && SlideUpPanelShowingController.getInstance().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            SlideUpPanelShowingController.getInstance().setShowForcedState(true);
        }
        Log.d(TAG, "onPause: SlideUpPanelShowingController.getInstance().getPanelState() :" + SlideUpPanelShowingController.getInstance().getPanelState());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customSwipeAdapter != null)
            customSwipeAdapter.setItems(null);
        PlayerController.getInstance().removeQueueChangeListener(this);
    }

    /**
     * Flags every queue item whose id equals the given track's id and clears the flag on all
     * others. This changes the queue's item objects in place. The argument must not be null,
     * because its id is read on each loop pass.
     */
    private void setTrackNowPlaying(ITrack ctrack) {
        if (customSwipeAdapter.getItems() != null) {
            for (ITrack track : customSwipeAdapter.getItems()) {
                Log.d(TAG, "setTrackNowPlaying ctrack=" + ctrack.getId() + "|" + track.getId() + ",getTitle=" + ctrack.getTitle());
                if (track.getId() == ctrack.getId()) {
                    track.setNowPlaying(true);
                } else {
                    track.setNowPlaying(false);
                }
            }
        }
    }
    /**
     * Redraws all expanded-player info for a track, and does nothing for null. The lyrics cache is
     * cleared before the lookup so the previous track's text is not reused.
     */
    private void updateShowingData(ITrack track) {
        if (track != null) {
            setTrackNowPlaying(track);
            setBackgroundImg(track);
            favoriteIconSet(track);
            hideMoreIfTrackIsNotLocal(track);
            if(lyricsTask != null)
            {
                lyricsTask.cancel(true);
            }
            lyrics.setLyricsExist(null);
            lyrics.getAndShowTrackLyrics(track);
            tvTrackArtistPlay.setText(track.getArtistName());
            artistNameFullscreen.setText(track.getArtistName());
            tvTrackTitlePlay.getLineCount();
            Log.d(TAG, "getAndShowTrackLyrics: title4");
            tvTrackTitlePlay.setText(Utilities.shortenTextUsingLimit(track.getTitle(), TRACK_TITLE_LENGTH_LIMIT));
            trackTitleFullscreen.setText(track.getTitle());
        }
    }

    /**
     * The more button shows only for local tracks. A null track leaves it as it was.
     */
    public void hideMoreIfTrackIsNotLocal(ITrack track) {
        if (track != null) {
            if (track.isLocal()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new cover adapter over the play queue and wires cover drags into drag-and-drop. A
     * negative page margin of screen width / 2.5 makes neighbouring covers overlap the centre one;
     * a 1080 px screen gives a margin of -432. An offscreen limit of 8 keeps up to 8 pages on each
     * side attached, so the scale effect has views to act on.
     */
    public void setViewPager() {
        customSwipeAdapter = new MainPagerAdapter(getActivity(), getChildFragmentManager());
        customSwipeAdapter.setItems(PlayerController.getInstance().getPlayQueue());
        customSwipeAdapter.setOnDragTrack(new MainPagerAdapter.OnDragTrack() {
            @Override
            public void onDrag(View v) {
                // The drag carries no clip text. The dragged view is passed as local state, and
                // dropListener acts on the current track instead.
                ClipData data = ClipData.newPlainText("", "");
                DragShadow dragShadow = new DragShadow(v);
                v.startDrag(data, dragShadow, v, 0);
                // The drop listener is attached to the dragged view itself, so location and end
                // events arrive in that view's coordinates.
                v.setOnDragListener(new dropListener());
            }
        });
        customViewPager.setAdapter(customSwipeAdapter);
        int width = ((Application) getContext().getApplicationContext()).width;
        Log.d(TAG, "width = " + width + " getScreenWidth  = " + Utilities.getScreenWidth(getActivity()));
        customViewPager.setPageMargin((int) (-Utilities.getScreenWidth(getActivity()) / 2.5));
        customViewPager.setOffscreenPageLimit(8);
        // Clearing first stops repeated setViewPager calls from stacking listeners, which would
        // call skipNext or skipPrevious once per stacked listener.
        customViewPager.clearOnPageChangeListeners();
        customViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The minimal scale of view.
                float MIN_SCALE = 0.7f;
                int cnt = customViewPager.getChildCount();
                float offset;
                for (int i = 0; i < cnt; i++) {
                    View view = customViewPager.getChildAt(i);
                    int position1 = i;
                    Object obj = view.getTag();
                    if (null != obj) {
                        position1 = (int) obj;
                    }
                    if (position1 == position - 1 || position1 == position + 1) {
                        offset = 1 - MIN_SCALE;
                        view.setScaleX(offset * positionOffset + MIN_SCALE);
                        view.setScaleY(offset * positionOffset + MIN_SCALE);
                    } else if (position1 == position) {
                        offset = 1 - MIN_SCALE;
                        view.setScaleX(offset * (1 - positionOffset) + MIN_SCALE);
                        view.setScaleY(offset * (1 - positionOffset) + MIN_SCALE);
                    } else {
                        offset = MIN_SCALE;
                        view.setScaleX(offset);
                        view.setScaleY(offset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                toggleLyricsLayout();
                if (mCurrentCoverPos != -1) {
                    if (position - mCurrentCoverPos == -1) {
                        PlayerController.getInstance().skipPrevious();
                    } else if (position - mCurrentCoverPos == 1)

                    {
                        PlayerController.getInstance().skipNext();
                    }
                }
                mCurrentCoverPos = position;
                customSwipeAdapter.setCurrentPosition(mCurrentCoverPos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the playing track when the queue position fits within the pages.
        if (PlayerController.getInstance().getQueuePos() < customSwipeAdapter.getCount()) {
            customViewPager.setCurrentItem(PlayerController.getInstance().getQueuePos(), false);
        }
    }

    /**
     * Uses the image URL first, then the cover image, and only when the data saver allows
     * downloads. The view's tag records the loaded path, so repeated refreshes of the same track
     * do not reload it. The tag is cleared when falling back to black, so the next real cover
     * always loads. A null track also shows black.
     */
    public void setBackgroundImg(ITrack track) {
        if (track != null) {
            String coverImage = null;
            if (track.getImageUrl() != null && !track.getImageUrl().isEmpty() && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                coverImage = track.getImageUrl();
            } else if (track.getCoverImage() != null && !track.getCoverImage().isEmpty() && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                coverImage = track.getCoverImage();
            }
            if(coverImage!= null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {

                boolean needLoad = true;
                Object obj = background.getTag();
                if(obj != null)
                {
                    String imgPath = (String)obj;
                    if(!coverImage.equals(imgPath))
                    {
                        needLoad = true;
                    }else
                    {
                        needLoad = false;
                    }
                }
                if(needLoad) {
                    background.setTag(coverImage);

                    Utilities.getRequestCreator(getContext(), coverImage, track.isLocal())
                            .fit()
                            .centerCrop()
                            .error(R.color.black)
                            .placeholder(R.color.black)
                            .into(background);
                }

            } else {
                background.setTag(null);
                Picasso.with(getContext())
                        .load(R.color.black)
                        .fit()
                        .centerCrop()
                        .into(background);
            }
        } else {

            Picasso.with(getContext())
                    .load(R.color.black)
                    .fit()
                    .centerCrop()
                    .into(background);
        }
    }

    /**
     * Local tracks carry their own favorite flag. For other tracks it comes from the database copy
     * found by original id, and no copy means not a favorite. A null track leaves the icon
     * unchanged.
     */
    public void favoriteIconSet(ITrack track) {

        if (track != null) {
            boolean isFavorite = false;
            if (track.isLocal()) {
                isFavorite = track.isInFavorites();

            } else {
                if (DBController.getInstance().getTrackByOrigId(track) != null) {
                    isFavorite = DBController.getInstance().getTrackByOrigId(track).isInFavorites();
                }

            }
            if (isFavorite) {
                favoriteSongIcon.setImageResource(favoritesFill);
            } else {
                favoriteSongIcon.setImageResource(favoritesBorder);
            }
        }
    }

    public void setRed(boolean red) {
        redAddToPlaylist = red;
    }

    /**
     * Chooses the theme's play or pause drawable. A theme value other than 0, 1 or 2 leaves the
     * button image unchanged.
     */
    private void showPlayPauseIcons(ShowPlayPause showPlayPause, ImageView playButton) {
        switch (ThemesUtil.getTheme()) {
            case 0:
                if (showPlayPause == ShowPlayPause.PLAY) {
                    playButton.setImageResource(R.drawable.ic_btn_play);
                } else if (showPlayPause == ShowPlayPause.PAUSE) {
                    playButton.setImageResource(R.drawable.ic_btn_pause);
                }
                break;
            case 1:
                if (showPlayPause == ShowPlayPause.PLAY) {
                    playButton.setImageResource(R.drawable.ic_play_circle_red_svg);
                } else if (showPlayPause == ShowPlayPause.PAUSE) {
                    playButton.setImageResource(R.drawable.ic_pause_circle_red_svg);
                }
                break;
            case 2:
                if (showPlayPause == ShowPlayPause.PLAY) {
                    playButton.setImageResource(R.drawable.ic_play_circle_golden_svg);
                } else if (showPlayPause == ShowPlayPause.PAUSE) {
                    playButton.setImageResource(R.drawable.ic_pause_circle_golden_svg);
                }
                break;
        }
    }

    private void setFullPlayerListeners() {
        // Toggles playback from the state read before the call. The playing_state_changed
        // broadcast queues REFRESH_PLAY_BUTTON, which redraws both buttons from the player's
        // actual state.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    PlayerController.getInstance().resumePlay();
                }
                trogglePlayButtonImage(isPlaying);
            }
        });

        // Enters the fullscreen lyrics mode. fullScreenButton's visibility doubles as the mode
        // flag: VISIBLE means fullscreen is off, and toggleLyricsLayout, the seek listener and
        // freshPlayer all read it. Lyrics reload so the full view has text.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "fullScreenButton click");
                fullScreenButton.setVisibility(View.GONE);
                exitFullscreenButton.setVisibility(View.VISIBLE);
                lyricsFullscreenLayout.setVisibility(View.VISIBLE);
                withLyrics.setVisibility(View.GONE);
                customViewPager.setVisibility(View.GONE);
                tvTrackTitlePlay.setVisibility(View.GONE);
                tvTrackArtistPlay.setVisibility(View.GONE);
                rvLyrics.setVisibility(View.VISIBLE);
                lyrics.getAndShowTrackLyrics(PlayerController.getInstance().getCurrentPlayingTrack());
            }
        });

        // Leaves fullscreen and restores the pager and titles. toggleLyricsLayout then decides
        // whether the small lyrics panel returns.
        exitFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "exitFullscreenButton click");
                fullScreenButton.setVisibility(View.VISIBLE);
                exitFullscreenButton.setVisibility(View.GONE);
                lyricsFullscreenLayout.setVisibility(View.GONE);
                toggleLyricsLayout();
                customViewPager.setVisibility(View.VISIBLE);
                tvTrackTitlePlay.setVisibility(View.VISIBLE);
                tvTrackArtistPlay.setVisibility(View.VISIBLE);
            }
        });


        // Full-player skip buttons go straight to the controller. The track-changed broadcast then
        // moves the pager and redraws.
        ivSkipPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSkipButtonClicked = true;
                Log.i(TAG, "ivSkipPrevious onClick  skipPrevious");
                PlayerController.getInstance().skipPrevious();

            }
        });

        ivSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSkipButtonClicked = true;
                PlayerController.getInstance().skipNext();

            }
        });

        // Cycles the playing mode. The icon updates when the mode-change callback or broadcast
        // arrives.
        ivShuffleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerController.getInstance().setNextPlayingMode();
            }
        });
        dropPlayerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).setSlidingUpPlayerLayoutState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Fires for user drags and for freshSeekBar's programmatic setProgress, but only user
        // changes seek. Progress converts to milliseconds as progress * mDuration / 1000, computed
        // in long because mDuration is long: progress 250 of a 200000 ms track gives 50000. Each
        // call also advances the lyrics and shows the small panel only outside fullscreen with a
        // non-empty current line.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int length = (int) (progress * mDuration / SEEKBAR_MAX);
                if (fromUser) {
                    PlayerController.getInstance().seekTo(length);
                }

                if (lyricsAdapter!=null) {
                    lyricsAdapter.updateSongTime(length);
                    if(actionUp)
                    {
                        lyricsLayoutManager.scrollToPosition(lyricsAdapter.getCurrentHighlightedLine());
                    }
                    int lyricsSize = lyricsAdapter.getCurrentLyric().length();
                    if(fullScreenButton.getVisibility() == View.VISIBLE) {
                        withLyrics.setVisibility(lyricsSize >= 1 ? View.VISIBLE : View.GONE);
                    }else
                    {
                        withLyrics.setVisibility(View.GONE);
                    }
                    tvCurrentLyric.setText(lyricsAdapter.getCurrentLyric());
                    tvPreviousLyric.setText(lyricsAdapter.getPreviousLyric());

                    if(getActivity()!= null)
                    {
                        tvCurrentLyric.setTextColor(getActivity().getResources().getColor(ThemesUtil.getPrimaryColor()));
                    }

                }

                // The progress loop stops while paused, so time labels and bar are refreshed here
                // after a drag.
                if (!PlayerController.getInstance().isAnyPlayerPlaying()) {
                    freshSeekBar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Remote tracks share their link as text. Local files are shared through a FileProvider
        // URI with a read grant for the receiving app. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths, and any
        // exception is only logged.
        shareSongIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ITrack track = PlayerController.getInstance().getCurrentPlayingTrack();

                if (track != null) {
                    if (!track.isLocal()) {
                        Intent sharingIntent = ShareCompat.IntentBuilder.from(getActivity())
                                .setType("text/plain")
                                .setSubject("sample")
                                .setText(track.getLink())
                                .getIntent();
                        startActivity(Intent.createChooser(sharingIntent, "Share song using"));
                    } else {
                        if (track.getPath() != null)
                            try {
                                Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.cyrero.audiofileprovider", new File(track.getPath()));
                                Intent sharingIntent = ShareCompat.IntentBuilder.from(getActivity())
                                        .setType(getActivity().getContentResolver().getType(fileUri))
                                        .setStream(fileUri)
                                        .getIntent();
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(sharingIntent, "Share song using"));
                            } catch (Exception exc) {
                                Log.e(TAG, exc.getMessage());
                            }
                    }

                }
            }
        });

        // Toggles favorites only for local tracks, using the database copy. Queue entries with the
        // same original id get the negation of the state read before the toggle. The icon redraws
        // from the database copy and the optional playlist listener is told. Non-local tracks are
        // ignored.
        favoriteSongIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ITrack track = PlayerController.getInstance().getCurrentPlayingTrack();

                if (track != null) {
                    boolean isFavorite = false;


                    ITrack trackInDb = DBController.getInstance().getTrackByOrigId(track);
                    if(trackInDb != null) isFavorite = trackInDb.isInFavorites();
                    Log.d(TAG, "onClick: is favorite = " + isFavorite);

                    if (track.isLocal()) {

                        TrackListController.getInstance().setInFavorite(DBController.getInstance().getTrackByOrigId(track));
                        updateQueueListFavoriteIcon(DBController.getInstance().getTrackByOrigId(track), !isFavorite);
                        favoriteIconSet(DBController.getInstance().getTrackByOrigId(track));
                        if (updatePlaylistViews != null) {
                            updatePlaylistViews.onUpdatePlaylistViews();
                        }
                    }
                }
            }
        });

        // Opens the queue screen; nothing is added to the queue here.
        addToQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QueueActivity.class);
                startActivity(intent);
            }
        });

        // TrackDevice instances go to the dialog as they are. Other tracks are first stored in the
        // database, and their stored copy, looked up by original id, goes to the dialog.
        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ITrack track = PlayerController.getInstance().getCurrentPlayingTrack();
                if (track != null) {
                    if (track instanceof TrackDevice) {

                        AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.string_ok), getResources().getString(R.string.string_cancel), PlayerController.getInstance().getCurrentPlayingTrack(), false , -1L, null, null);
                    } else {
                        DBController.getInstance().createTrack(track);
                        ITrack deezerTrack = DBController.getInstance().getTrackByOrigId(track);
                        AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.string_ok), getResources().getString(R.string.string_cancel), deezerTrack, false, -1L, null, null);
                    }
                }
            }
        });

        // Inflates a different menu for local and non-local tracks. Artist and album navigation
        // act only for TrackDevice tracks with a database match. Delete asks for confirmation,
        // labelled delete for local tracks and remove for others, and passes this fragment as the
        // delegate.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayerController.getInstance().getCurrentPlayingTrack() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction();
                    PopupMenu popup = new PopupMenu(getContext(), moreButton);
                    if(PlayerController.getInstance().getCurrentPlayingTrack().isLocal()) {
                        popup.getMenuInflater().inflate(R.menu.player_menu, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.player_menu_deezer, popup.getMenu());
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            int itemId = menuItem.getItemId();
                            ITrack track = PlayerController.getInstance().getCurrentPlayingTrack();
                            switch (itemId) {
                                case R.id.go_to_artist:
                                    if (track instanceof TrackDevice) {
                                        IArtist artist = DBController.getInstance().getArtistByName(track.getArtistName());
                                        if (artist != null) {
                                            PopUpUtilities.openArtistCoverPlaylistFragment(fragment.getActivity(), artist);
                                        }
                                    }
                                    break;

                                case R.id.go_to_album:
                                    if (track instanceof TrackDevice) {
                                        AlbumDevice album = DBController.getInstance().getAlbumByName(track.getAlbumTitle());
                                        if (album != null) {
                                            PopUpUtilities.openAlbumCoverPlaylistFragment(getActivity(), album);
                                        }
                                    }
                                    break;

                                case R.id.delete:
                                    String s = PlayerController.getInstance().getCurrentPlayingTrack().isLocal() ?getActivity().getResources().getString(R.string.popup_delete) : getActivity().getResources().getString(R.string.string_remove);
                                    AlertDialogUtilities.showDeleteDialog(getContext(), s+" \" " + PlayerController.getInstance().getCurrentPlayingTrack().getTitle() + "\"?",
                                            getResources().getString(R.string.string_delete), getResources().getString(R.string.string_cancel), PopUpUtilities.getOnTrackDeleteClickListener(PlayerController.getInstance().getCurrentPlayingTrack(), getContext(), true, MiniPlayerFragment.this, true));
                                    break;
                            }
                            return true;
                        }
                    });

                    popup.show(); //showing popup menu
                }
            }
        });
    }

    /**
     * Finds the last list index whose id matches the current track, then takes the next entry,
     * wrapping with modulo: in a 5-track list, index 4 gives entry 0. With no match, index stays 0
     * and entry 1 is chosen. It needs a non-empty list and a current track; an empty list makes
     * the modulo divide by zero and throw ArithmeticException.
     */
    ITrack mNextTrack = null;
    private void storeNextTrack() {
        int index = 0;
        List<ITrack> currentTrackList = PlayerController.getInstance().getCurrentPlayingList();
        for (int i = 0; i < currentTrackList.size(); i++) {
            if (currentTrackList.get(i).getId() == PlayerController.getInstance().getCurrentPlayingTrack().getId()) {
                index = i;
            }
        }
        mNextTrack = currentTrackList.get((index + 1) % currentTrackList.size());
    }

    /**
     * Shows the small lyrics panel only when the current synced line is non-empty and fullscreen
     * is off. A null current line leaves the panel as it was.
     */
    private void toggleLyricsLayout() {
        if (lyricsAdapter != null) {
            if (withLyrics != null) {
                boolean hideLyricsLayout = false;
                if(lyricsAdapter.getCurrentLyric()!=null) {
                    if (lyricsAdapter.getCurrentLyric().length() < 1) {
                        hideLyricsLayout = true;
                    }
                    if (!hideLyricsLayout && fullScreenButton.getVisibility() != View.VISIBLE) {
                        hideLyricsLayout = true;
                    }

                    withLyrics.setVisibility(!hideLyricsLayout ? View.VISIBLE: View.GONE);
                }

            }
        }
    }

    /**
     * Mini-bar buttons mirror the full player's play and skip actions. Tapping the track area
     * expands the panel.
     */
    private void setMiniPlayerListeners() {

        miniPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "playTrack setOnClickListener");
                boolean isPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    PlayerController.getInstance().resumePlay();
                }
                trogglePlayButtonImage(isPlaying);
            }
        });


        miniRlLibraryTrackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).setSlidingUpPlayerLayoutState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        miniIvSkipPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "MiniPlayer miniIvSkipPrevious.setOnClickListener skipPrevious");
                PlayerController.getInstance().skipPrevious();
            }
        });
        miniIvSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerController.getInstance().skipNext();
            }
        });

    }

    @Override
    public void onQueueChanged() {
        if (getActivity() != null) {
            if (customSwipeAdapter != null) {
                customSwipeAdapter.setItems(PlayerController.getInstance().getPlayQueue());
                customViewPager.setAdapter(customSwipeAdapter);
                customViewPager.requestLayout();
                mCurrentCoverPos = PlayerController.getInstance().getQueuePos();
                if (mCurrentCoverPos < customSwipeAdapter.getCount()) {
                    customViewPager.setCurrentItem(mCurrentCoverPos, false);
                }
                if (PlayerController.getInstance().getPlayQueue().size() == 0) {
                    SlideUpPanelShowingController.getInstance().setShowForcedState(true);
                    SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
                    ((BaseActivity) getActivity()).showPlayerIfPlaying();
                }
            }
        }
    }

    @Override
    public void onQueueItemMoved(int oldPosition, int newPosition) {
    }

    @Override
    public void onQueueItemAdded(int insertPosition) {
    }

    @Override
    public void onQueueItemRemoved(int position) {
        Log.d(TAG, "item removed");
    }

    @Override
    public void onSlideUpStateChanged(SlidingUpPanelLayout.PanelState panelState) {
        SlideUpPanelShowingController.getInstance().setPanelState(panelState);
        mPanelState = panelState;
        queueNextRefresh(REFRESH_ALL, 1);
        if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            showAdFlag = true;
        }
        if (showAd(panelState)) {
            showAdFlag = false;
            prepareAd();
        }

    }


    /**
     * All four conditions must hold: the flag is armed, the panel is fully expanded, something is
     * playing, and the cover-ad setting is on.
     */
    private boolean showAd(SlidingUpPanelLayout.PanelState panelState) {
        return showAdFlag && panelState == SlidingUpPanelLayout.PanelState.EXPANDED && PlayerController.getInstance().isAnyPlayerPlaying() && SettingsUtil.showPlayCoverAd();
    }

    /**
     * Inflates the stub on first use and creates the controller once. Later calls only ask that
     * controller to show again.
     */
    private void prepareAd() {
        if (adPart == null) {
            adPart = adStub.inflate();
        }
        if (adPart != null && mAdController == null) {
            mAdController = new PlayerAdController((ViewGroup) adPart);
        }
        if (mAdController != null) {
            mAdController.pendingShow();
        }
    }

    @Override
    public void onSlideUpProgress(float slideProgress) {
        int maxAlpha = 1;
        float alpha = maxAlpha * (slideProgress * (-1)) + maxAlpha;
        miniPlayerView.setAlpha(alpha);
        Log.d(TAG_TITLE, " alpha: " + alpha);
    }

    @Override
    public void onPlayingModeChanged(MusicPlayerService.PlayingMode newPlayingMode) {
        ivShuffleIcon.setImageResource(getPlayModeImageResource(newPlayingMode));
        if (newPlayingMode == MusicPlayerService.PlayingMode.SHUFFLE || mPreviousPlayingMode == MusicPlayerService.PlayingMode.SHUFFLE) {
            mPreviousPlayingMode = PlayerController.getInstance().getPlayingMode();


            if (customSwipeAdapter != null ) {
                customSwipeAdapter.setItems(PlayerController.getInstance().getPlayQueue());
                customViewPager.setAdapter(customSwipeAdapter);
                customViewPager.requestLayout();
                mCurrentCoverPos = PlayerController.getInstance().getQueuePos();
                if (mCurrentCoverPos < customSwipeAdapter.getCount()) {
                    customViewPager.setCurrentItem(mCurrentCoverPos, false);
                }
            }
        }
    }

    /**
     * In shuffle mode it returns a new list sorted by ascending getPosition, leaving the input
     * untouched. Otherwise it returns the same list object.
     */
    private List<ITrack> orderItemsByPositionIfShuffleMode(List<ITrack> items) {
        List<ITrack> returnList = items;
        if(PlayerController.getInstance().isShuffleMode())
        {
            List<ITrack> orderedItems = new ArrayList<>();
            orderedItems.addAll(items);
            Collections.sort(orderedItems, new Comparator<ITrack>() {

                @Override
                public int compare(ITrack o1, ITrack o2) {
                    if (o1.getPosition() < o2.getPosition() || o1.getPosition() > o2.getPosition()) {
                        return Integer.valueOf(o1.getPosition()).compareTo(o2.getPosition());

                    } else {
                        return Integer.valueOf(o1.getPosition()).compareTo(o2.getPosition());
                    }

                }
            });
            Log.d(TAG_TITLE, "test");
            returnList = orderedItems;
        }
        return returnList;
    }


    /**
     * Returns 0 when nothing is playing. Otherwise, in shuffle mode it uses the track's own
     * position, and outside it the controller's list index.
     */
    private int getPositionBasedOnIfShuffled() {
        int position = 0;
        if (PlayerController.getInstance().getCurrentPlayingTrack() == null) {
            Log.d(TAG_TITLE, "Position is 0");
        } else {
            position = isShuffleMode ? PlayerController.getInstance().getCurrentPlayingTrack().getPosition() : PlayerController.getInstance().getListIndexForCurrentlyPlayingTrack();
        }
        return position;
    }

    public void setUpdatePlaylistViews(UpdatePlaylistViews updatePlaylistViews) {
        this.updatePlaylistViews = updatePlaylistViews;
    }

    /**
     * Callback notified after the favorite button toggles a local track, so playlist screens can
     * redraw.
     */
    interface UpdatePlaylistViews {
        public void onUpdatePlaylistViews();
    }

    /**
     * Sets the flag on every playing-list entry that shares the track's original id. A null track,
     * or a null or empty list, changes nothing.
     */
    private void updateQueueListFavoriteIcon(ITrack track, boolean isFavorite) {
        List<ITrack> currentTracks = PlayerController.getInstance().getCurrentPlayingList();
        if (track != null) {
            if (currentTracks == null || currentTracks.size() == 0) {
                return;
            } else {
                for (ITrack iTrack : currentTracks) {
                    if (track.getIdOrig() == iTrack.getIdOrig()) {
                        iTrack.setInFavorites(isFavorite);
                    }
                }
            }
        }
    }

    /**
     * Queues refresh activity in the given delay.
     */
    private void queueNextRefresh(int type, long delay) {
        // Removing before sending leaves at most one pending message per type. A burst of calls
        // becomes a single refresh, run the given delay after the last call.
        Message msg = mHandler.obtainMessage(type);
        mHandler.removeMessages(type);
        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isVisible) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unregisterReceiver e: " + e.toString());
            }
        }
        isVisible = false;
        showAdFlag = true;
    }

    /**
     * Updates mini music player progress bar.
     */
    void freshMiniProgressBar() {
        // Converts playback position to the 0..1000 scale: 90000 ms of 180000 ms gives 500. The
        // multiplication is done in long, so it cannot overflow int. A duration of zero or less
        // shows 0.
        mDuration = PlayerController.getInstance().getDuration();
        int progress = 0;
        if (mDuration > 0) {
            long position = PlayerController.getInstance().getCurrentPlayingPosition();
            progress = (int) (SEEKBAR_MAX * position / mDuration);
            Log.d(TAG, TAG + " progress position = " + progress);
        }
        miniProgressBar.setProgress(progress);
    }

    /**
     * Update progress of player seek bar.
     */
    void freshSeekBar() {
        // sameDuration is computed before any override and compares against the previous call's
        // value.
        long duration = PlayerController.getInstance().getDuration();

        boolean sameDuration = duration == mDuration;
        mDuration = duration;
        int progress = 0;

        // An unknown duration disables seeking and shows 0:00 on both labels.
        if (mDuration <= 0) {
            Log.e(TAG, "duration is invalid !");
            tvStartTime.setText(Utilities.getPlayerFormattedTime(0));
            tvFinalTime.setText(DEFAULT_MUSIC_DURATION);
            seekBar.setEnabled(false);
        } else {
            long position = PlayerController.getInstance().getCurrentPlayingPosition();

            progress = (int) (SEEKBAR_MAX * position / mDuration);

            tvStartTime.setText(Utilities.getPlayerFormattedTime(position));

            ITrack currentTrack = PlayerController.getInstance().getCurrentPlayingTrack();

            // isFreeUser returns false, so every non-local track takes the duration of its own
            // metadata in seconds. A 215 s track gives 215000 ms, and position 43000 gives
            // progress 200. A metadata duration of 0 keeps the progress computed from the player.
            if (!currentTrack.isLocal() && !isFreeUser()) {
                int currentTrackDuration = currentTrack.getDuration();
                mDuration = currentTrackDuration * 1000;
                if (mDuration != 0) {
                    progress = (int) (SEEKBAR_MAX * position / mDuration);
                }
                tvFinalTime.setText(Utilities.getPlayerFormattedTime(mDuration));
            }
            // The final time label is rewritten when the track just changed, when the duration
            // matched the last reading, or when the label still reads 0:00.
            if (trackChanged || sameDuration || TextUtils.equals(tvFinalTime.getText().toString(), DEFAULT_MUSIC_DURATION)) {
                tvFinalTime.setText(Utilities.getPlayerFormattedTime(mDuration));
            }
            seekBar.setEnabled(true);
        }
        seekBar.setProgress(progress);
    }

    /**
     * Returns false, so the non-local duration branch in freshSeekBar applies to every non-local
     * track.
     */
    private boolean isFreeUser() {
        return false;
    }

    /**
     * Fills the mini bar's title, artist and cover. The cover uses the same URL preference and tag
     * check as setBackgroundImg, and loads only once width is above 0. Without an allowed cover it
     * sets the small default image and clears the tag.
     */
    void freshPlayerBar() {
        if (PlayerController.getInstance().getMusicPlayerService() == null) {
            Log.e(TAG, "musicPlayerService is null!");
        } else {
            ITrack currentTrack = PlayerController.getInstance().getCurrentPlayingTrack();
            if (currentTrack != null) { //Just the mini player title & artist name
                miniTvTrackTitle.setText(currentTrack.getTitle());
                miniTvTrackArtist.setText(currentTrack.getArtistName());
                Log.d(TAG, "current track title = " + currentTrack.getTitle() + " artist " +currentTrack.getArtistName());

                String coverImage = null;
                if (currentTrack.getImageUrl() != null && !currentTrack.getImageUrl().isEmpty() && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                    coverImage = currentTrack.getImageUrl();
                } else if (currentTrack.getCoverImage() != null && !currentTrack.getCoverImage().isEmpty() && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                    coverImage = currentTrack.getCoverImage();
                }
                if (coverImage != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                    Object obj = miniTrackItemImage.getTag();
                    boolean needLoad = true;
                    if(obj != null)
                    {
                        String imgPath = (String)obj;
                        if(!coverImage.equals(imgPath))
                        {
                            needLoad = true;
                        }else
                        {
                            needLoad = false;
                        }
                    }
                    if(needLoad) {

                        if(width > 0) {
                            miniTrackItemImage.setTag(coverImage);
                            Utilities.getRequestCreator(getContext(), coverImage, currentTrack.isLocal())
                                    .placeholder(Utilities.getDefaultTrackImageSmall())
                                    .centerCrop()
                                    .resize(width, height)
                                    .error(Utilities.getDefaultTrackImageSmall())
                                    .into(miniTrackItemImage);
                        }

                    }
                } else {
                    miniTrackItemImage.setTag(coverImage);
                    miniTrackItemImage.setImageResource(Utilities.getDefaultTrackImageSmall());
                }
            } else {
                Log.i(TAG, "[freshPlayerBar] track is null!");
            }
        }
    }

    void freshPlayer() {
        if (PlayerController.getInstance().getMusicPlayerService() == null) {
            Log.e(TAG, "musicPlayerService is null!");
        } else {
            ITrack currentTrack = PlayerController.getInstance().getCurrentPlayingTrack();
            if (currentTrack != null) {
                // Outside fullscreen the fullscreen titles are written. In normal mode the
                // expanded titles are written, with the title shortened.
                if(fullScreenButton.getVisibility() != View.VISIBLE) {
                    trackTitleFullscreen.setText(currentTrack.getTitle());
                    artistNameFullscreen.setText(currentTrack.getArtistName());
                } else {
                    Log.d(TAG, "getAndShowTrackLyrics: title3");
                    tvTrackTitlePlay.setText(Utilities.shortenTextUsingLimit(currentTrack.getTitle(), TRACK_TITLE_LENGTH_LIMIT));
                    Log.d(TAG, "track.getArtistName() = " + currentTrack.getArtistName());
                    tvTrackArtistPlay.setText(currentTrack.getArtistName());
                }
                // Track-dependent views and lyrics reload only when the id changes, so the
                // progress loop does not restart lyrics lookups on every tick.
                if (mCurrentTrackId != currentTrack.getId()) {
                    trackChanged = true;
                    mCurrentTrackId = currentTrack.getId();
                    setTrackNowPlaying(currentTrack);
                    favoriteIconSet(currentTrack);
                    setBackgroundImg(currentTrack);
                    hideMoreIfTrackIsNotLocal(currentTrack);
                    //In case the track is changed we also need to refresh the lyrics
                    lyrics.setLyricsExist(null);
                    lyrics.getAndShowTrackLyrics(currentTrack);
                } else {
                    trackChanged = false;
                }
            }
        }
    }

    /**
     * Returns true when no progress loop is needed. A HIDDEN panel or a stopped fragment updates
     * nothing. Collapsed redraws the mini bar and expanded the full player; both return false
     * while playing. Any other state, such as dragging, redraws both and returns true. For
     * example, expanded and playing returns false, and the handler starts the 200 ms loop.
     */
    boolean refresh(SlidingUpPanelLayout.PanelState panelState) {
        boolean shouldBreak = true;
        boolean isPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
        if (panelState == SlidingUpPanelLayout.PanelState.HIDDEN || !isVisible) {
            shouldBreak = true;
        } else {
            if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                freshPlayerBar();
                if (miniPlayerView.getVisibility() != View.VISIBLE) {
                    miniPlayerView.setVisibility(View.VISIBLE);
                }
                miniPlayerView.setAlpha(1f);
                freshMiniProgressBar();

                shouldBreak = !isPlaying;
            } else if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                if (miniPlayerView.getVisibility() != View.GONE) {
                    miniPlayerView.setVisibility(View.GONE);
                }
                freshSeekBar();
                freshPlayer();
                shouldBreak = !isPlaying;
            } else {
                freshPlayerBar();
                if (miniPlayerView.getVisibility() != View.VISIBLE) {
                    miniPlayerView.setVisibility(View.VISIBLE);
                }
                freshPlayer();
                freshSeekBar();
                ivShuffleIcon.setImageResource(getPlayModeImageResource(PlayerController.getInstance().getPlayingMode()));
                shouldBreak = true;
            }
        }
        return shouldBreak;
    }

    /**
     * Called from onResume. It refreshes the visible views, then themes, the pager, the mode icon
     * and the play buttons. With no current track it forces the panel hidden until the next play
     * and lets the activity decide whether to show the player.
     */
    void refreshAll() {
        refresh(mPanelState);
        refreshAllIcon();
        ivShuffleIcon.setImageResource(getPlayModeImageResource(PlayerController.getInstance().getPlayingMode()));
        trogglePlayButtonImage(PlayerController.getInstance().isAnyPlayerPlaying());
        if(PlayerController.getInstance().getCurrentPlayingTrack() == null)
        {
            // hide
            SlideUpPanelShowingController.getInstance().setShowForcedState(true);
            SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
            ((BaseActivity) getActivity()).showPlayerIfPlaying();
        }
    }

    /**
     * Both play buttons show PAUSE while playing and PLAY otherwise.
     */
    private void trogglePlayButtonImage(boolean isPlaying) {
        showPlayPauseIcons(isPlaying ? ShowPlayPause.PAUSE : ShowPlayPause.PLAY, playPauseButton);
        showPlayPauseIcons(isPlaying ? ShowPlayPause.PAUSE : ShowPlayPause.PLAY, miniPlayPauseButton);
    }

    /**
     * Rereads the theme, refreshes the favorite icon ids and rebuilds the pager, then applies the
     * theme's icons and colors. A theme value other than 0, 1 or 2 skips the color step.
     */
    private void refreshAllIcon() {
        ThemesUtil.setTheme(getActivity());
        refreshfavorites();
        setViewPager();
        favoriteIconSet(PlayerController.getInstance().getCurrentPlayingTrack());
        switch (ThemesUtil.getTheme()) {
            case 0:
                defaultThemeLayoutRefreshIcon();
                break;
            case 1:
                redThemeLayoutRefreshIcon();
                break;
            case 2:
                goldenThemeLayoutRefreshIcon();
                break;
        }
    }

    /**
     * White icons and text on the mini player color, with the default progress drawables.
     */
    private void defaultThemeLayoutRefreshIcon() {
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_white));
        tvTrackArtistPlay.setTextColor(getResources().getColor(R.color.white));
        tvTrackTitlePlay.setTextColor(getResources().getColor(R.color.white));
        moreButton.setImageResource(R.drawable.ic_more_white_svg);
        moreButton.setBackgroundResource(R.drawable.ripple_white);
        addToQueue.setImageResource(R.drawable.ic_queue_music_white_48dp);
        addToQueue.setBackgroundResource(R.drawable.ripple_white);
        addToPlaylist.setImageResource(R.drawable.ic_add_to_playlist_svg);
        addToPlaylist.setBackgroundResource(R.drawable.ripple_white);
        dropPlayerArrow.setImageResource(R.drawable.ic_down_white);
        dropPlayerArrow.setBackgroundResource(R.drawable.ripple_white);
        mActivityPlayerLayout.setBackgroundColor(getResources().getColor(R.color.mini_player_color));
        tvStartTime.setTextColor(getResources().getColor(R.color.white_opacity_54));
        tvFinalTime.setTextColor(getResources().getColor(R.color.white_opacity_54));
        mSkipNextImage.setImageResource(R.drawable.ic_next_white_svg);
        mSkipPreviousImage.setImageResource(R.drawable.ic_previous_white_svg);
        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white);
        exitFullscreenButton.setImageResource(R.drawable.ic_exit_fullscreen_white);
        tvCurrentLyric.setTextColor(getResources().getColor(R.color.theme_1_primary));
        //Set progress drawable
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seeker_progress_default));
        miniProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
        trackTitleFullscreen.setTextColor(getResources().getColor(R.color.white));
        artistNameFullscreen.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Black icons and text on white, with red accents for the start time, current lyric and seek
     * thumb.
     */
    private void redThemeLayoutRefreshIcon() {
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_red));
        tvTrackTitlePlay.setTextColor(getResources().getColor(R.color.black));
        tvTrackArtistPlay.setTextColor(getResources().getColor(R.color.black));
        moreButton.setImageResource(R.drawable.ic_more_black_svg);
        moreButton.setBackgroundResource(R.drawable.ripple_white);
        addToQueue.setImageResource(R.drawable.ic_queue_music_black_48dp);
        addToQueue.setBackgroundResource(R.drawable.ripple_grey);
        addToPlaylist.setImageResource(R.drawable.ic_add_to_playlist_black_opacity_svg);
        addToPlaylist.setBackgroundResource(R.drawable.ripple_grey);
        dropPlayerArrow.setImageResource(R.drawable.ic_down_black);
        dropPlayerArrow.setBackgroundResource(R.drawable.ripple_grey);
        mActivityPlayerLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tvStartTime.setTextColor(getResources().getColor(R.color.theme_2_primary));
        tvFinalTime.setTextColor(getResources().getColor(R.color.black));
        mSkipNextImage.setImageResource(R.drawable.ic_next_black_svg);
        mSkipPreviousImage.setImageResource(R.drawable.ic_previous_black_svg);
        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_black);
        exitFullscreenButton.setImageResource(R.drawable.ic_exit_fullscreen_black);
        tvCurrentLyric.setTextColor(getResources().getColor(R.color.theme_2_primary));
        //Set progress drawable
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seeker_progress));
        miniProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seeker_progress_mini));
        trackTitleFullscreen.setTextColor(getResources().getColor(R.color.black));
        artistNameFullscreen.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * White icons and text on dark gray, with the golden progress drawables and larger skip icons.
     */
    private void goldenThemeLayoutRefreshIcon() {
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_white));
        tvTrackArtistPlay.setTextColor(getResources().getColor(R.color.white));
        tvTrackTitlePlay.setTextColor(getResources().getColor(R.color.white));
        moreButton.setImageResource(R.drawable.ic_more_white_svg);
        moreButton.setBackgroundResource(R.drawable.ripple_white);

        addToQueue.setImageResource(R.drawable.ic_queue_music_white_48dp);
        addToQueue.setBackgroundResource(R.drawable.ripple_white);
        addToPlaylist.setImageResource(R.drawable.ic_add_to_playlist_svg);
        addToPlaylist.setBackgroundResource(R.drawable.ripple_white);
        dropPlayerArrow.setImageResource(R.drawable.ic_down_white);
        dropPlayerArrow.setBackgroundResource(R.drawable.ripple_white);
        mActivityPlayerLayout.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        tvStartTime.setTextColor(getResources().getColor(R.color.white));
        tvFinalTime.setTextColor(getResources().getColor(R.color.white));
        mSkipNextImage.setImageResource(R.drawable.ic_skip_next_white_48dp);
        mSkipPreviousImage.setImageResource(R.drawable.ic_skip_previous_white_48dp);
        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white);
        exitFullscreenButton.setImageResource(R.drawable.ic_exit_fullscreen_white);
        tvCurrentLyric.setTextColor(getResources().getColor(R.color.theme_3_primary));
        //Set progress drawable
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seeker_progress_golden));
        miniProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seeker_progress_mini_golden));
        trackTitleFullscreen.setTextColor(getResources().getColor(R.color.white));
        artistNameFullscreen.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Same theme-to-drawable mapping as onCreateView. Any other theme value keeps the previous
     * ids.
     */
    private void refreshfavorites() {
        switch (ThemesUtil.getTheme()) {
            case 0:
                favoritesBorder = R.drawable.ic_favorite_border_white;
                favoritesFill = R.drawable.ic_heart_full_red;
                break;
            case 1:
                favoritesBorder = R.drawable.ic_favorite_border_black;
                favoritesFill = R.drawable.ic_favorite_black_full;
                break;
            case 2:
                favoritesBorder = R.drawable.ic_favorite_border_white;
                favoritesFill = R.drawable.ic_heart_full_red;
                break;
        }
    }

    /**
     * Drag listener on the dragged cover. A drag location at or above the toolbar's height,
     * measured from the view's top, highlights the add-to-playlist icon and arms redAddToPlaylist.
     * Ending the drag while armed opens the add dialog for the current track with its original id,
     * detaches the listeners and resets the icon.
     */
    public class dropListener implements View.OnDragListener {


        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_LOCATION:
                    float eventY = event.getY();
                    float toolBarHeight = toolBar.getHeight();
                    if (toolBarHeight >= eventY) {


                        if (ThemesUtil.getTheme() == 1) {
                            addToPlaylist.setImageResource(R.drawable.ic_add_to_playlist_red_svg);
                        } else if (ThemesUtil.getTheme() == 2) {
                            addToPlaylist.setImageResource(R.drawable.ic_add_to_playlist_gold_svg);
                        } else if (ThemesUtil.getTheme() == 0) {
                            addToPlaylist.setImageResource(R.drawable.ic_add_to_playlist_default_svg);
                        }

                        setRed(true);

                    } else {
                        // Moving back out of the toolbar area restores the theme's normal icon and
                        // disarms the drop.
                        addToPlaylist.setImageResource(ThemesUtil.getTheme() == 1 ? R.drawable.ic_add_to_playlist_black_svg : R.drawable.ic_add_to_playlist_svg);
                        setRed(false);
                    }
                    v.setVisibility(View.VISIBLE);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    if (redAddToPlaylist) {

                        ITrack iTrack = PlayerController.getInstance().getCurrentPlayingTrack();
                        if(iTrack != null) {
                            AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.playlist_add_to_playlist),
                                    getResources().getString(R.string.string_ok), getResources().getString(R.string.string_cancel), iTrack, true, iTrack.getIdOrig(), null, null);

                            v.setOnTouchListener(null);
                            v.setOnDragListener(null);
                            v.setVisibility(View.VISIBLE);

                            addToPlaylist.setImageResource(ThemesUtil.getTheme() == 1 ? R.drawable.ic_add_to_playlist_black_svg : R.drawable.ic_add_to_playlist_svg);
                            setRed(false);
                        }

                    }
                    break;
            }
            return true;
        }
    }


    /**
     * Maps the playing mode to its icon, with red variants for theme 1. Any mode not listed falls
     * back to the repeat-all icon.
     */
    private int getPlayModeImageResource(MusicPlayerService.PlayingMode playingMode) {
        switch (playingMode) {
            case REPEAT_ALL:
                if(ThemesUtil.getTheme()==1) return R.drawable.ic_repeat_all_red;
                else return R.drawable.ic_repeat_all;
            case REPEAT_ONE:
                if(ThemesUtil.getTheme()==1) return R.drawable.ic_repeat_one_red;
                else return R.drawable.ic_repeat_one;
            case SHUFFLE:
                if(ThemesUtil.getTheme()==1) return R.drawable.ic_shuffle_red;
                else return R.drawable.ic_shuffle_white_48dp;
        }
        return R.drawable.ic_repeat_all;
    }

    /**
     * Drag shadow that keeps the default shadow drawing and size from View.DragShadowBuilder.
     */
    public class DragShadow extends View.DragShadowBuilder {

        View.DragShadowBuilder shadowBuilder;

        public DragShadow(View view) {
            super(view);
            shadowBuilder = new View.DragShadowBuilder(view);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);

            View v = getView();

            int heightInt = v.getHeight() / 2;
            int widthInt = v.getWidth() / 2;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            super.onDrawShadow(canvas);
        }
    }

    @Override
    public void OnDeleteTrack(ITrack itrack) {

    }
}
