/*
 * Shows one playlist's tracks under a collapsible cover header, with a toolbar, a popup menu and a
 * search entry point. Callers get an instance from create, which reuses any fragment already
 * tagged TAG, stores the view model and syncs the player's queue if that playlist is playing.
 * Track loading goes through setPlaylist. It copies the view model's tracks on a background task,
 * then fills the shared adapter, header text and cover view on the UI thread. Database changes
 * (observer, active onResume to onStop), a refresh broadcast (onAttach to onDetach) and the
 * activity's refresh hook all re-enter setPlaylist. The activity's scroll callbacks resize the
 * cover between the toolbar height and its first measured height.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.PlaylistTrackAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.gui.view.CoverListHeader;
import com.cyrero.music5.gui.view.GeneratePlaylistCoverView;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.sql.BaseDS;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.ListScrollStateListener;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AutoPlaylistFragment extends Fragment implements IScreenScrollListener, BaseActivity.RefreshPlaylist {
    public static final String TAG_NAME = AutoPlaylistFragment.class.getSimpleName();
    public static final String TAG = AutoPlaylistFragment.class.getName();
    /**
     * Count threshold for the header's wording: below 2 tracks the song_plural string is used,
     * otherwise songs_plural.
     */
    public static final int PLAYLISTTRACKADAPTERMINSIZE = 2;
    /**
     * Set to this instance in onCreateView.
     */
    public AutoPlaylistFragment autoPlaylistFragment;
    public AlertDialogUtilities.DialogDismissListener dialogDismissListener;
    @BindView(R.id.coverTopHolder)
    RelativeLayout coverTop;
    @BindView(R.id.mini_player_container_fragment)
    LinearLayout miniPlayerContainer;
    @BindView(R.id.playlistToolbar)
    LinearLayout playlistToolbar;
    @BindView(R.id.autoPlaylistToolbarBackgroundView)
    View toolbarBackground;
    @BindView(R.id.auto_playlist_cover_back)
    ImageView backButton;
    @BindView(R.id.auto_playlist_cover_more)
    ImageView subMenuButton;
    @BindView(R.id.auto_playlist_cover_search)
    ImageView coverSearchButton;
    @BindView(R.id.auto_playlist_cover_list_of_tracks)
    ListView listOfTrack;
    @BindView(R.id.playlistToolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.empty_auto_playlist_back_button)
    ImageView emptyAutoPlaylistBack;
    @BindView(R.id.empty_auto_playlist)
    RelativeLayout emptyAutoPlaylist;
    @BindView(R.id.auto_playlist_cove)
    LinearLayout autoPlaylistCover;
    @BindView(R.id.autoPlaylistCoverView)
    GeneratePlaylistCoverView playlistCoverView;
    @BindView(R.id.auto_playlist_fragment_progress_bar)
    FrameLayout progressBar;
    @BindView(R.id.auto_playlist_cover_empty_name)
    TextView autoPlaylistCoverEmptyName;
    /**
     * True from onStart until onDestroy.
     */
    public boolean isActive = false;
    CoverListHeader listHeader;
    PlaylistTrackAdapter adapter;
    /**
     * Static, so every instance shares the parent last passed to create; it is refreshed after a
     * track delete and on back navigation from the library activity.
     */
    private static PlaylistFragment parrentFragment;
    private MiniPlayerFragment fragment = null;
    /**
     * Tracks currently shown; replaced by each completed load and handed to search and to the
     * shuffle, play-next and queue menu actions.
     */
    private List<ITrack> tracksList = new ArrayList<>();
    private PlaylistViewModel playlistViewModel;
    /**
     * Full height of the cover, captured once from the first non-zero layout pass; onScreenScroll
     * never grows the cover past it.
     */
    private int coverTopHeight;
    /**
     * Half of coverTopHeight: the height band above the toolbar over which the toolbar background
     * fades in.
     */
    private float fadeBuffer;
    /**
     * When true, onScreenScroll leaves the cover height untouched because the list is short enough
     * that the cover never needs to shrink.
     */
    private boolean disableScroll = false;
    /**
     * Mirrors whether the list is scrolled to its top; upward cover expansion is allowed only
     * then.
     */
    private boolean enableAlbumArtUpScroll;
    /**
     * Number of track rows that fit in the list's visible bottom, plus one; lists at or below this
     * count get their minimum cover height recomputed.
     */
    private int maxItemNeedUpdate = 0;
    /**
     * Smallest cover height allowed while scrolling, so a short list still fills the screen down
     * to its bottom edge.
     */
    private int minMargin = 0;
    private int firstHeadHeight = 0;
    private int trackItemHeight = 0;
    private int statusBarHeight = 0;
    /**
     * Static title and description of the open playlist, shared by all instances; set by create,
     * the broadcast receiver and the edit dialog, and used for the delete prompt and edit
     * defaults.
     */
    public static String mCurListTitle = null;
    public static String mDescription = null;
    /**
     * The single load task; setPlaylist starts a new one only when this is null or finished.
     */
    private AsyncTask<Void, Void, List<ITrack>> mUpdatePlaylistTask = null;
    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPress();
        }
    };
    /**
     * Index of the first track after generatePagerItems reorders a list; -1 until that runs.
     */
    private int pagerMiddleItemPosition = -1;
    //负责监听数据库吧中收藏、播放列表等的改变
    BaseDS.Observer mObServer = new BaseDS.Observer() {
        @Override
        public void onChange() {

            Log.d(TAG, "onChange playlistViewModel");
            // The playlist title picks which controller query rebuilds the list, so nothing can be
            // done without a current playlist.
            if (playlistViewModel == null || playlistViewModel.getiPlaylist() == null) {
                return;
            }
            String title = playlistViewModel.getiPlaylist().getTitle();
            IPlaylist iPlaylist;
            // Titles are matched against localized strings, so the four built-in auto playlists
            // are found by their displayed name; any other title is treated as a user playlist and
            // reloaded by identity.
            if (Application.getAppContext().getString(R.string.playlist_recently).equals(title)) {
                iPlaylist = PlaylistController.getInstance().getRecentlyPlayedPlaylists();
            } else if (Application.getAppContext().getString(R.string.playlist_last_added).equals(title)) {
                iPlaylist = PlaylistController.getInstance().getLastAddedPlaylists();
            } else if (Application.getAppContext().getString(R.string.playlist_favorites).equals(title)) {
                iPlaylist = PlaylistController.getInstance().getFavoritesPlaylist();
            } else if (Application.getAppContext().getString(R.string.playlist_most_played).equals(title)) {
                iPlaylist = PlaylistController.getInstance().getMostPlayedPlaylist();
            } else {
                iPlaylist = PlaylistController.getInstance().getMyPlaylist(playlistViewModel.getiPlaylist());
                // A user playlist's tracks are fetched separately and attached, since
                // getMyPlaylist alone is not relied on for them.
                iPlaylist.setTracksList(TrackListController.getInstance().getTracksByPlaylist(playlistViewModel.getiPlaylist()));
            }
            playlistViewModel.setiPlaylist(iPlaylist);
            // Passing false makes the load apply even if the track set is unchanged.
            setPlaylist(false);
        }
    };
    //负责监听刷新自动播放列表的广播
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (playlistViewModel == null || playlistViewModel.getiPlaylist() == null) {
                return;
            }
            String title = playlistViewModel.getiPlaylist().getTitle();
            Log.d(TAG, "mBroadcastReceiver title = " + title);
            // The recently-played list is skipped here; it changes only through the database
            // observer.
            if (!Application.getAppContext().getString(R.string.playlist_recently).equals(title)) {
                IPlaylist iPlaylist;
                if (Application.getAppContext().getString(R.string.playlist_last_added).equals(title)) {
                    iPlaylist = PlaylistController.getInstance().getLastAddedPlaylists();
                    Log.d(TAG, "iPlaylist size = " + iPlaylist.getTracksList().size());
                    playlistViewModel.setiPlaylist(iPlaylist);
                    setPlaylist(false);
                } else if (Application.getAppContext().getString(R.string.playlist_favorites).equals(title)) {
                    iPlaylist = PlaylistController.getInstance().getFavoritesPlaylist();
                    playlistViewModel.setiPlaylist(iPlaylist);
                    setPlaylist(false);
                } else if (Application.getAppContext().getString(R.string.playlist_most_played).equals(title)) {
                    iPlaylist = PlaylistController.getInstance().getMostPlayedPlaylist();
                    playlistViewModel.setiPlaylist(iPlaylist);
                    setPlaylist(false);
                } else {
                    iPlaylist = PlaylistController.getInstance().getMyPlaylist(playlistViewModel.getiPlaylist());
                    iPlaylist.setTracksList(TrackListController.getInstance().getTracksByPlaylist(playlistViewModel.getiPlaylist()));
                    playlistViewModel.setiPlaylist(iPlaylist);
                    setPlaylist(false);
                    // If the player is currently playing a list with this title, its queue is
                    // replaced with the freshly loaded tracks so playback follows the edit.
                    String preListTitle = PlayerController.getInstance().getPlayListTitle();
                    mCurListTitle = playlistViewModel.getTitle();
                    if (mCurListTitle.equals(preListTitle)) {
                        PlayerController.getInstance().setCurrentPlayingList(playlistViewModel.getTracksList());
                    }
                }
            }
        }
    };

    /**
     * Static factory: reuses a fragment already registered under TAG so only one instance exists
     * per fragment manager, then injects the view model.
     */
    public static AutoPlaylistFragment create(AppCompatActivity activity, PlaylistViewModel playlistViewModel,
                                              PlaylistFragment parentFragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Overwrites the static parent shared by every instance.
        parrentFragment = parentFragment;

        AutoPlaylistFragment autoPlaylistFragment = (AutoPlaylistFragment) fragmentManager.findFragmentByTag(TAG);
        if (autoPlaylistFragment == null) {
            autoPlaylistFragment = new AutoPlaylistFragment();
        }
        autoPlaylistFragment.setPlaylistViewModel(playlistViewModel);

        List<ITrack> playList = playlistViewModel.getTracksList();
        // Title and description go into statics read later by the menu actions and the edit
        // dialog.
        mDescription = playlistViewModel.getDescription();
        String preListTitle = PlayerController.getInstance().getPlayListTitle();
        mCurListTitle = playlistViewModel.getTitle();
        // Opening the playlist that is already playing refreshes the player's queue with this view
        // model's tracks. A null view-model title would throw here.
        if (mCurListTitle.equals(preListTitle)) {
            PlayerController.getInstance().setCurrentPlayingList(playList);
        }
        return autoPlaylistFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_auto_playlist, container, false);
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ButterKnife.bind(this, rootView);

        // The header scrolls with the list as its first row, showing title, type or description,
        // and track count with duration.
        listHeader = new CoverListHeader(getContext());
        if (playlistViewModel != null) {
            listHeader.setTopText(playlistViewModel.getTitle());
        }
        listOfTrack.addHeaderView(listHeader);
        autoPlaylistFragment = this;

        // Height is unknown until layout, so a one-shot listener records the first non-zero cover
        // height as the maximum and derives fadeBuffer. It then removes itself so later shrinking
        // cannot overwrite the maximum. Example: 600 px gives fadeBuffer 300.
        coverTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (coverTop.getHeight() > 0) {
                    coverTopHeight = coverTop.getHeight();
                    fadeBuffer = (coverTopHeight) / 2.0F;
                    coverTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for screen-scroll callbacks that drive onScreenScroll; removed again in
        // onDetach.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addScreenScrollListener(this);
        }
        // Registered on the application context, so it must be paired with the unregister in
        // onDetach to avoid leaking the receiver.
        Application.getAppContext().registerReceiver(mBroadcastReceiver, new IntentFilter("com.music5.refresh_autoplaylist"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeScreenScrollListener(this);
        }

        // Matches the register in onAttach; one registration per attach cycle.
        Application.getAppContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the empty-state back arrow and the cover back arrow go through onBackPress.
        emptyAutoPlaylistBack.setOnClickListener(backButtonListener);
        backButton.setOnClickListener(backButtonListener);

        coverSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The search screen gets the currently shown tracks; it replaces the host
                // container that matches the activity type and is pushed on the back stack so back
                // returns here.
                Fragment searchCoverFragment = SearchCoverFragment.create(tracksList, null, SearchCoverFragment.AUTO_PLAYLIST);
                if (getActivity() instanceof LibraryActivity) {
                    ft.replace(R.id.library_activity_container, searchCoverFragment);

                } else {
                    ft.replace(R.id.search_activity_layout_linear, searchCoverFragment);
                }
                ft.addToBackStack("searchCover");
                ft.commit();

            }
        });
        subMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu choice: a device playlist whose type is not AUTO_PLAYLIST gets the
                // my-playlist menu, with edit and delete; every other case gets the auto-playlist
                // menu.
                int autoPlaylistMenu = R.menu.popup_menu_auto_playlist;
                if (playlistViewModel == null) {
                    return;
                }

                final PopupMenu popup = new PopupMenu(getContext(), v);
                if (playlistViewModel.getiPlaylist() instanceof PlaylistDevice) {
                    popup.getMenuInflater().inflate((playlistViewModel.getPlayListType() != PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST
                            ? R.menu.popup_menu_my_playlist : autoPlaylistMenu), popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.popup_menu_auto_playlist, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // Confirmation text embeds the static mCurListTitle, so it shows
                                // any name just set through the edit dialog.
                                AlertDialogUtilities.showDeleteDialog(getContext(),
                                        getResources().getString(R.string.delete_playlist_from_storage) + ":" + "\" " + mCurListTitle + "\" " + "?",
                                        getResources().getString(R.string.positive_answer),
                                        getResources().getString(R.string.negative_answer),
                                        getOnDeleteClickListener(playlistViewModel.getiPlaylist()));
                                break;
                            case R.id.shuffle:
                                Log.d(TAG, "PopUpUtilities.SHUFFLE");
                                PlayerController.getInstance().setListAndPlayItShuffled(tracksList);
                                break;
                            case R.id.play_next:
                                if (playlistViewModel.getiPlaylist() instanceof PlaylistDevice) {
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(tracksList);
                                } else {
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(tracksList);
                                }
                                break;
                            case R.id.add_to_playlist: //show dialog
                                if (playlistViewModel.getiPlaylist() instanceof PlaylistDevice) {

                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getContext().getResources().getString(R.string.playlist_add_to_playlist),
                                            getContext().getResources().getString(R.string.playlist_add), getContext().getResources().getString(R.string.string_cancel), null, false, -1,
                                            playlistViewModel, dialogDismissListener);
                                } else {
                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getContext().getResources().getString(R.string.playlist_add_to_playlist),
                                            getContext().getResources().getString(R.string.string_ok), getContext().getResources().getString(R.string.string_cancel),
                                            null, false, -1,
                                            playlistViewModel, dialogDismissListener);
                                }
                                break;
                            case R.id.add_to_end_of_queue:
                                if (playlistViewModel.getiPlaylist() instanceof PlaylistDevice) {
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(tracksList);
                                } else {
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(tracksList);
                                }
                                break;
                            case R.id.edit:

                                // The "update" mode and playlist id tell the dialog to edit an
                                // existing playlist; current title and description prefill the
                                // fields, and the callback mirrors the result into the header.
                                AlertDialogUtilities.showDialogWhitTwoEditText(getContext(),getContext().getResources().getString(R.string.playlist_dialog_edit),
                                        getContext().getResources().getString(R.string.playlist_dialog_name),
                                        getContext().getResources().getString(R.string.playlist_dialog_description),
                                        "update",playlistViewModel.getiPlaylist().getId(),new AlertDialogUtilities.IDialogCallback() {
                                            @Override
                                            public void onFinishedInfo(String title, String desc) {
                                                //refresh the info
                                                refresEditPlaylistInfo(title,desc);

                                            }
                                        },mCurListTitle,mDescription,null);

                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        ((BaseActivity) getActivity()).setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                if (isAdded()) {


                    setPlaylist(true);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        // Initial load; nothing starts when the playlist has no tracks.
        if (playlistViewModel != null && playlistViewModel.getiPlaylist() != null) {
            tracksList = playlistViewModel.getiPlaylist().getTracksList();
            if (tracksList != null && !tracksList.isEmpty()) {
                setPlaylist(false);
            }
        }
    }

    /**
     * Reorders tracks so the first item sits in the middle: odd indexes fill leftward in reverse,
     * even indexes fill rightward. Example: A,B,C,D,E becomes D,B,A,C,E and
     * pagerMiddleItemPosition becomes 2. An empty input returns an empty list and leaves the
     * position unchanged.
     */
    private List<ITrack> generatePagerItems(List<ITrack> items) {
        List<ITrack> newList = new ArrayList<>();
        if (items.size() > 0) {
            ITrack middle = items.get(0);
            List<ITrack> leftItems = new ArrayList<>();
            List<ITrack> rightItems = new ArrayList<>();
            for (int i = 1; i < items.size(); i++) {
                if (i % 2 == 0) {
                    rightItems.add(items.get(i));
                } else {
                    leftItems.add(0, items.get(i));
                }
            }
            newList.addAll(leftItems);
            newList.add(middle);
            newList.addAll(rightItems);
            // indexOf finds the first equal element, so with duplicate tracks the position may
            // point left of the middle.
            pagerMiddleItemPosition = newList.indexOf(middle);
        }
        return newList;
    }

    /**
     * Reloads the list from the view model. If a task is still pending or running, the call is
     * dropped, not queued. With slidePanel true, a result holding the same tracks as already shown
     * is discarded; false always applies it.
     */
    public void setPlaylist(final boolean slidePanel) {
        if (mUpdatePlaylistTask == null || mUpdatePlaylistTask.getStatus() == AsyncTask.Status.FINISHED) {
            mUpdatePlaylistTask = new AsyncTask<Void, Void, List<ITrack>>() {
                @Override
                protected List<ITrack> doInBackground(Void... params) {
                    // The copy gives the UI thread its own list, independent of the playlist's
                    // list, to hand to the adapter.
                    List<ITrack> tracksListDb = new ArrayList<>();
                    if (playlistViewModel != null && playlistViewModel.getiPlaylist() != null
                            && playlistViewModel.getiPlaylist().getTracksList() != null) {
                        tracksListDb.addAll(playlistViewModel.getiPlaylist().getTracksList());
                    }
                    return tracksListDb;
                }

                @Override
                protected void onPostExecute(List<ITrack> tracksListDb) {
                    super.onPostExecute(tracksListDb);

                    // && binds tighter than ||, so the result is dropped when the fragment is
                    // detached, or when slidePanel is true and judgeSameList finds the same
                    // tracks.
                    if (!isAdded() || judgeSameList(tracksListDb) && slidePanel) {
                        return;
                    }
                    tracksList = tracksListDb;
                    // The adapter is built once and reused, so later loads only swap its items.
                    if (adapter == null) {
                        adapter = new PlaylistTrackAdapter(getContext(), playlistViewModel, false);
                        if (playlistViewModel != null) {
                            if (playlistViewModel.isAutoPlaylistIn()) {
                                adapter.configIsListInPlayerQueue();
                            }
                        }
                        Log.d(TAG, "create new PlaylistTrackAdapter");
                    }

                    // Items are cleared before the new list is set.
                    adapter.resetItems();
                    adapter.setItems(tracksList);
                    // Called when the adapter drops a track: removes it from the shown items,
                    // updates the count and duration text, and writes the shorter list back to the
                    // view model. Later loads then start from the reduced list.
                    adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
                        @Override
                        public void onRefresh(ITrack track) {
                            Log.d(TAG_NAME, "AutoPlaylistFragment onRefresh item::" + adapter.getItems().size());
                            adapter.getItems().remove(track);
                            Log.d(TAG_NAME, "AutoPlaylistFragment onRefresh item::" + adapter.getItems().size());
                            adapter.notifyDataSetChanged();


                            if (!isAdded()) {
                                Log.d(TAG_NAME, "Fragment not added to activity");
                                return;
                            }

                            // Example: one remaining track shows "1 <song_plural> · duration"; two
                            // or more use songs_plural.
                            if (adapter.getItems().size() < PLAYLISTTRACKADAPTERMINSIZE) {
                                listHeader.setBottomRightText(adapter.getItems().size() + " " + getResources().getString(R.string.song_plural) + " · " + songDuration());
                            } else {
                                listHeader.setBottomRightText(adapter.getItems().size() + " " + getResources().getString(R.string.songs_plural) + " · " + songDuration());
                            }
                            if (playlistViewModel != null) {
                                if (playlistViewModel.getiPlaylist() != null) {
                                    if (playlistViewModel.getiPlaylist().getTracksList().size() != adapter.getItems().size()) {
                                        playlistViewModel.getiPlaylist().setTracksList(adapter.getItems());
                                    }
                                }
                            }

                            playlistCoverView.setTracks(adapter.getItems());

                        }
                    });
                    // Called after a track is deleted: updates the list and header like the
                    // refresh path. It asks the parent to reload instead of changing the view
                    // model.
                    adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
                        @Override
                        public void OnDeleteTrack(ITrack track) {
                            if (!isAdded()) {
                                Log.d(TAG_NAME, "Fragment not added to activity");
                                return;
                            }
                            Log.d(TAG_NAME, "AutoPlaylistFragment OnDeleteTrack item::" + adapter.getItems().size());
                            adapter.getItems().remove(track);
                            Log.d(TAG_NAME, "AutoPlaylistFragment OnDeleteTrack item::" + adapter.getItems().size());
                            adapter.notifyDataSetChanged();
                            if (adapter.getItems().size() < PLAYLISTTRACKADAPTERMINSIZE) {
                                listHeader.setBottomRightText(adapter.getItems().size() + " " + getResources().getString(R.string.song_plural) + " · " + songDuration());
                            } else {
                                listHeader.setBottomRightText(adapter.getItems().size() + " " + getResources().getString(R.string.songs_plural) + " · " + songDuration());
                            }
                            if (parrentFragment != null) {

                                parrentFragment.refreshData();
                            }

                        }
                    });
                    listOfTrack.setAdapter(adapter);
                    // The progress bar is hidden only once a load reaches this point.
                    progressBar.setVisibility(View.GONE);
                    listOfTrack.setOnScrollListener(new ListScrollStateListener() {
                        @Override
                        public void onStateChanged(ListScrollStates state) {
                            // isListAtTopPosition comes from ListScrollStateListener; it gates
                            // cover expansion in onScreenScroll.
                            enableAlbumArtUpScroll = isListAtTopPosition;
                        }
                    });

                    // Registers the adapter under TAG_NAME for the playing-track equalizer
                    // animation; removed in onPause.
                    adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
                    if (playlistViewModel != null) {
                        if (playlistViewModel.getiPlaylist() != null) {
                            String playlistTitle = playlistViewModel.getiPlaylist().getTitle();
                            toolbarTitle.setText(playlistTitle);
                            // Header subtitle by type: auto playlists show a fixed label, user
                            // playlists show their description or, when empty, the type title, and
                            // others show the raw description.
                            String type = playlistViewModel.getPlayListType().getPlaylistTitle();
                            if (type.equals(PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST.getPlaylistTitle())) {

                                listHeader.setBottomText(getResources().getString(R.string.playlist_auto_playlist));
                            } else if (PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST.getPlaylistTitle().equals(type)) {
                                String desc = playlistViewModel.getiPlaylist().getDescription();
                                if (TextUtils.isEmpty(desc)) {
                                    desc = playlistViewModel.getPlayListType().getPlaylistTitle();
                                }
                                listHeader.setBottomText(desc);
                            } else {
                                listHeader.setBottomText(playlistViewModel.getiPlaylist().getDescription());
                            }
                            int size = 0;
                            if (tracksList != null) {
                                size = tracksList.size();
                            }
                            if (size < PLAYLISTTRACKADAPTERMINSIZE) {
                                listHeader.setBottomRightText(size + " " + getResources().getString(R.string.song_plural) + " · " + songDuration());
                            } else {
                                listHeader.setBottomRightText(size + " " + getResources().getString(R.string.songs_plural) + " · " + songDuration());
                            }
                            adapter.notifyDataSetChanged();
                            playlistCoverView.setVisibility(View.VISIBLE);
                            // The generated cover is built from the same tracks as the list.
                            playlistCoverView.setTracks(tracksList);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * True when both lists have the same size and every loaded track is contained in the shown
     * list; order is ignored. Duplicates are not counted, so A,A,B and A,B,B count as the same. A
     * null shown list gives false.
     */
    private boolean judgeSameList(List<ITrack> tracksListDb) {
        boolean same = false;
        if (tracksList != null && tracksListDb.size() == tracksList.size()) {
            for (int i = 0; i < tracksListDb.size(); i++) {
                ITrack iTrack = tracksListDb.get(i);
                if (!tracksList.contains(iTrack)) {
                    return same;
                }
            }
            same = true;
        }

        return same;
    }

    /**
     * Sums durations of the adapter's current items, skipping nulls. Non-local track durations are
     * multiplied by 1000 before adding, so both kinds add up in one unit for
     * Utilities.getStringDuration. Example: a local 180000 plus a non-local 200 gives 380000.
     * Needs the adapter, so call it only after a load has created it.
     */
    public String songDuration() {
        long duration = 0;

        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i) != null && adapter.getItems().get(i).isLocal()) {
                duration += adapter.getItems().get(i).getDuration();
            } else if (adapter.getItems().get(i) != null) {
                duration += adapter.getItems().get(i).getDuration() * 1000;
            }
        }
        String durationString = Utilities.getStringDuration(duration);
        return durationString;
    }

    public void setPlaylistViewModel(PlaylistViewModel playlistViewModel) {
        this.playlistViewModel = playlistViewModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any keyboard left open, for example after returning from search.
        if (isAdded() && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

        // Re-applies queue marking and the equalizer registration removed in onPause.
        if (adapter != null) {
            if (playlistViewModel != null) {
                if (playlistViewModel.isAutoPlaylistIn()) {
                    adapter.configIsListInPlayerQueue();
                }
            }
            adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
        }
        // Listens to favorite and playlist-track changes while resumed; onStop unregisters both
        // through the one observer object.
        DBController.getInstance().registerObserver("favorite", mObServer);
        DBController.getInstance().registerObserver("track_playlist", mObServer);
    }
    /**
     * Updates the statics and the header after an edit; the toolbar title keeps its old text until
     * the next load.
     */
    public void refresEditPlaylistInfo(String title,String desc){
        Log.d(TAG,"refresPlaylistInfo = "+ title + " desc = " + desc);
        mDescription = desc;
        mCurListTitle = title;
        listHeader.setTopText(title);
        listHeader.setBottomText(desc);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration from onResume and onPostExecute, keyed by TAG_NAME.
        if (adapter != null) {
            adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DBController.getInstance().unRegisterObserver(mObServer);
    }

    /**
     * The returned listener deletes the given playlist via DBController and then leaves the
     * screen, since the shown playlist no longer exists.
     */
    public DialogInterface.OnClickListener getOnDeleteClickListener(final IPlaylist playlist) {

        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                DBController.getInstance().deletePlaylist(playlist);
                onBackPress();
            }
        };
        return onDeleteClickListener;
    }

    @Override
    public void onScreenScroll(float amount, boolean toolbarFinished) {
        if (isAdded()) {
            if (amount > 0) {
                // Expansion is ignored unless the list is at its top, so the cover only reopens
                // after the list is scrolled back up.
                if (!enableAlbumArtUpScroll)
                    return;
                toolbarTitle.setVisibility(View.INVISIBLE);
                coverSearchButton.setVisibility(View.VISIBLE);
                subMenuButton.setVisibility(View.VISIBLE);
            }
            // Layout values are read lazily here, since row heights exist only after the list has
            // drawn.
            updateMinMargin();
            if (!disableScroll) {
                float scrollAmount = amount < 0 ? amount * 2 : amount;
                int height = coverTop.getLayoutParams().height;
                ViewGroup.LayoutParams toolbarParams = playlistToolbar.getLayoutParams();
                int newHeight = height + (int) scrollAmount;

                if (newHeight < minMargin) {
                    newHeight = minMargin;
                }
                if (newHeight > coverTopHeight) {
                    newHeight = coverTopHeight;
                }

                if (newHeight <= toolbarParams.height) {
                    newHeight = toolbarParams.height;
                    toolbarTitle.setVisibility(View.VISIBLE);
                    coverSearchButton.setVisibility(View.GONE);
                    subMenuButton.setVisibility(View.GONE);
                }


                // Within fadeBuffer above the toolbar the background fades in. Example: height 250
                // gives fadePosition 150, percent 0.5, alpha 0.5; at height 100 alpha is 1.
                if (newHeight < (toolbarParams.height + fadeBuffer)) {
                    int fadePosition = newHeight - toolbarParams.height;
                    float fadePercent = fadePosition / fadeBuffer;
                    toolbarBackground.setAlpha(1 - fadePercent);
                }
                // Above the band the background is fully transparent.
                if (newHeight > (toolbarParams.height + fadeBuffer)) {
                    toolbarBackground.setAlpha(0);
                }
                // The cover is resized only within the toolbar-to-full range.
                if (newHeight <= coverTopHeight && newHeight >= toolbarParams.height) {
                    coverTop.getLayoutParams().height = newHeight;
                    coverTop.requestLayout();
                }

            }

        }

    }

    /**
     * From the library activity, pops the back stack and refreshes the parent list if visible;
     * from the search activity it only pops.
     */
    public void onBackPress() {
        Log.d(TAG, "AutoPlaylistFragment onBackPress");
        if (getActivity() instanceof LibraryActivity) {
            LibraryActivity activity = (LibraryActivity) getActivity();
            activity.fragmentManager.popBackStack();
            if (parrentFragment != null) {
                parrentFragment.refreshDataIfFragmentIsVisible();
            }
        }

        if (getActivity() instanceof SearchActivity) {
            SearchActivity activity = (SearchActivity) getActivity();
            activity.fragmentManager.popBackStack();
        }
    }

    /**
     * RefreshPlaylist callback from the activity; passing false forces the reload to apply.
     */
    @Override
    public void onRefresh() {

        setPlaylist(false);
    }

    /**
     * Measures header and track-row heights from the first two visible children to work out the
     * minimum cover height. Example: header 200, rows 100, 5 tracks give maxHeight 700. With the
     * list's top at 700, cover 600 and bottom at 1800, statusBarHeight is 100. minMargin is then
     * 1000, at least the cover height, so scrolling is disabled; maxItemNeedUpdate becomes 19.
     */
    private void initLayoutValuesForCalculateScroll() {
        if (listOfTrack != null && adapter != null) {
            Rect rect = new Rect();
            listOfTrack.getGlobalVisibleRect(rect);
            View first = listOfTrack.getChildAt(0);
            View track = listOfTrack.getChildAt(1);
            if (first != null) {
                firstHeadHeight = first.getHeight();
            }
            if (track != null) {
                trackItemHeight = track.getHeight();
            }
            // Both heights must be known; otherwise values stay zero and the next scroll tries
            // again.
            if (firstHeadHeight != 0 && trackItemHeight != 0) {
                int maxHeight = firstHeadHeight + trackItemHeight * adapter.getCount();
                statusBarHeight = rect.top - coverTopHeight;
                disableScroll = false;
                if (statusBarHeight + maxHeight < rect.bottom) {
                    minMargin = (rect.bottom - statusBarHeight - maxHeight);
                    if (minMargin >= coverTopHeight) {
                        disableScroll = true;
                    }
                }
                maxItemNeedUpdate = rect.bottom / trackItemHeight + 1;

                // Consumes touches while the cover is above toolbar height and the list has fewer
                // than maxItemNeedUpdate items, so a short list does not scroll while the cover is
                // collapsing.
                listOfTrack.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = coverTop.getLayoutParams().height;
                        ViewGroup.LayoutParams toolbarParams = playlistToolbar.getLayoutParams();
                        boolean consume = true;
                        if (height <= toolbarParams.height || adapter.getCount() >= maxItemNeedUpdate) {
                            consume = false;
                        }
                        return consume;
                    }
                });

            }
        }
    }

    /**
     * Lazily initializes layout values, then recomputes minMargin and disableScroll for lists that
     * fit on screen. Deleting tracks shortens the list and can raise the minimum cover height
     * again.
     */
    private void updateMinMargin() {
        if (firstHeadHeight == 0 || trackItemHeight == 0) {
            initLayoutValuesForCalculateScroll();
        }
        if ((adapter == null || adapter.getCount() <= maxItemNeedUpdate) && maxItemNeedUpdate != 0) {
            Rect rect = new Rect();
            listOfTrack.getGlobalVisibleRect(rect);

            int maxHeight = firstHeadHeight + trackItemHeight * adapter.getCount();

            disableScroll = false;
            if (statusBarHeight + maxHeight < rect.bottom) {
                minMargin = (rect.bottom - statusBarHeight - maxHeight);
                if (minMargin >= coverTopHeight) {
                    disableScroll = true;
                }
            }

        }

    }
}
