/*
 * Runs the local music search screen. Each change to the query text starts a background task that
 * asks DBController for matching artists, albums, playlists and tracks. The task drops the last
 * entry of any list longer than five and sets a bit flag for that category. Back on the main
 * thread, it feeds the four lists in a fixed order into one SearchRecycleAdapter. The adapter
 * reports taps through the IDelegateSearch callbacks, which start playback, open a detail,
 * show-more or online fragment in the shared container with a back stack entry, or show a popup of
 * queue and playlist actions. Keyboard and focus are handled around resume, scrolling and touches,
 * so the keyboard appears on entry and hides once the results are used.
 */
package com.cyrero.music5.gui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.gui.adapters.search.SearchRecycleAdapter;
import com.cyrero.music5.gui.fragments.AlbumCoverPlaylistFragment;
import com.cyrero.music5.gui.fragments.AlbumsFragment;
import com.cyrero.music5.gui.fragments.ArtistCoverPlaylistFragment;
import com.cyrero.music5.gui.fragments.AutoPlaylistFragment;
import com.cyrero.music5.gui.fragments.CoverPlaylistFragment;
import com.cyrero.music5.gui.fragments.MiniPlayerFragment;
import com.cyrero.music5.gui.fragments.ShowMoreFragment;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.IDelegatePlaylist;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.AlbumDevice;
import com.cyrero.music5.model.impl.ArtistDevice;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.model.impl.SearchModel;
import com.cyrero.music5.model.impl.SearchViewModel;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Serves as the search adapter's click delegate, as the IPlayer whose sliding panel is looked up
 * by id, and as the IDelegatePlaylist handed to AutoPlaylistFragment. Every detail screen replaces
 * the same search_activity_layout_linear container and is added to the back stack, so Back returns
 * to the result list.
 */
public class SearchActivity extends BaseActivity implements SearchRecycleAdapter.IDelegateSearch,
        IPlayer,
        IDelegatePlaylist {

    private MiniPlayerFragment fragment = null;
    SearchRecycleAdapter searchRecycleAdapter;
    /**
     * Set to true when a local show-more list is opened from onShowMoreClick; the online variant
     * in onSearchOnlineClick leaves it unchanged.
     */
    boolean inShowMoreFragment;

    private int mNeedShowMoreFlag = NO_MORE;
    /* tells if show more is needed.
       if no show more needed, this value is zero
       if track need show more, TRACK_NEED_MORE (1 << 0) is added
       if playlist need show more, PLAYLIST_NEED_MORE (1 << 4) is added
       if album need show more, ALBUM_NEED_MORE (1 << 8) is added
       if artist need show more, ARTIST_NEED_MORE (1 << 12) is added
    */
    public static final int NO_MORE = 0;
    /**
     * The bits are four positions apart and each is added at most once per load, so += gives the
     * same result as a bitwise OR and a category can be tested with &. For example, six artists
     * and six tracks give 4096 + 1 = 4097.
     */
    public static final int TRACK_NEED_MORE = (1 << 0);
    public static final int PLAYLIST_NEED_MORE = (1 << 4);
    public static final int ALBUM_NEED_MORE = (1 << 8);
    public static final int ARTIST_NEED_MORE = (1 << 12);

    /**
     * TAG is the fully qualified name used in log calls. TAG_NAME, the simple name, is the key
     * under which the adapter is put into and removed from the equalizer animation map.
     */
    public static final String TAG = SearchActivity.class.getName();
    public static final String TAG_NAME = SearchActivity.class.getSimpleName();

    @BindView(R.id.activity_search_back_button)
    ImageView backButton;
    @BindView(R.id.search_edit_text)
    SearchView searchEditView;
    @BindView(R.id.activity_search_recycle_view)
    RecyclerView searchRecycleView;
    @BindView(R.id.activity_search_big_image)
    ImageView bigImage;
    /**
     * This is the SearchView's own close button, so it cannot be bound by ButterKnife; onCreate
     * finds it by its platform id. Its visibility follows the query length in the text listener.
     */
    ImageView closeButton;

    /**
     * Command codes accepted by startSubmenuFunctions. Any other value makes that method do
     * nothing.
     */
    private static final int SUBMENU_PLAY_NEXT = 0;
    private static final int SUBMENU_ADD_TO_END_OF_QUEUE = 1;
    private static final int SUBMENU_ADD_TO_PLAYLIST = 2;

    List<ITrack> allItems = new ArrayList<>();

    List<ITrack> allSubmenuItems = new ArrayList<>();

    /**
     * Holds this activity so the anonymous popup listeners in onSubMenuClick can pass it on.
     * Inside those listeners, a bare this refers to the listener instead.
     */
    public SearchActivity activity;
    /**
     * Delay in milliseconds before onResume tries to show the keyboard, which gives the window
     * time to settle first.
     */
    private static final Long DELAY = 200l;
    /**
     * Category labels passed as the first argument to ShowMoreFragment.create, one for each
     * SearchType.
     */
    private static final String TYPE_ALBUMS = "Albums";
    private static final String TYPE_PLAYLISTS = "Playlists";
    private static final String TYPE_TRACKS = "Tracks";
    private static final String TYPE_ARTIST = "Artists";

    /**
     * A category is flagged as having more results only when its list is longer than this. For
     * example, six artists are cut to five and set ARTIST_NEED_MORE, while exactly five artists
     * stay as they are with no flag.
     */
    private static final int RECYCLER_VIEW_SHOW_MORE = 5;

    public FragmentManager fragmentManager;
    public AlbumsFragment albumFragment;

    /**
     * Holds the most recent search task, so the next query can cancel it before starting its own.
     */
    private AsyncTask<String, Void, Void> mDataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views use its
        // attributes.
        ThemesUtil.setTheme(this);
        setContentView(R.layout.activity_search);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        fragmentManager = getSupportFragmentManager();
        // Binding has to follow setContentView. Before it, backButton, searchEditView,
        // searchRecycleView and bigImage are all null.
        ButterKnife.bind(this);
        activity = this;

        int width = ((Application) getApplicationContext()).width;
        int height = ((Application) getApplicationContext()).height;
        // Integer division runs first. For a height of 1920, 1920 / 100 = 19 and 19 * 22 = 418,
        // and that is passed to Utilities.pxToDp to get the top margin of the big image.
        int topPadding = Utilities.pxToDp(height / 100 * 22);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,
                topPadding,
                0, 0);
        // Only the height follows the screen width (a width of 1080 gives 360). The width stays
        // WRAP_CONTENT.
        lp.height = width / 3;
        lp.height = width / 3;
        bigImage.setLayoutParams(lp);
        // Expands the search field and gives it focus at once, so typing can start without a tap
        // on the search icon.
        searchEditView.setFocusable(true);
        searchEditView.setIconified(false);
        searchEditView.onActionViewExpanded();
        albumFragment = new AlbumsFragment();

        // The text field, close button and plate are internal children of the platform SearchView.
        // They are looked up by their android: resource ids so they can be restyled.
        int id = searchEditView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchEditView.findViewById(id);
        textView.setHintTextColor(getResources().getColor(R.color.white_opacity_30));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setHint(getResources().getString(R.string.search_activity_search_music));

        int idClose = searchEditView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        closeButton = (ImageView) searchEditView.findViewById(idClose);
        closeButton.setImageDrawable(getDrawable(R.drawable.ic_close_white_svg));
        // The close button stays hidden until the query has at least one character;
        // onQueryTextChange toggles it after that.
        closeButton.setVisibility(View.GONE);

        int searchPlateId = searchEditView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchEditView.findViewById(searchPlateId);
        // A zero ARGB color is fully transparent, so the plate's default underline background is
        // removed.
        searchPlate.setBackgroundColor(0x00000000);

        setOnQueryTextListener();
        // Any scroll state change hides the keyboard. The null check is needed because
        // hideSoftInputFromWindow needs the window token of a focused view.
        searchRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        // Every touch that reaches the list takes focus away from the search field. This stops the
        // field from pulling the keyboard back up while results are used.
        searchRecycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                searchEditView.clearFocus();
                searchEditView.setFocusable(false);
                // Returning false means the touch is never intercepted, so rows and their buttons
                // still get their clicks.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so its delayed runnables
     * also run there, where window and IME calls are allowed.
     */
    private Handler softInputDelayHandler = new Handler();

    @Override
    protected void onStart() {
        super.onStart();
        setIPlayer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is forced open only after DELAY, and only when the sliding player panel is
        // not fully expanded. This keeps the keyboard from covering an open player.
        softInputDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SlidingUpPanelLayout.PanelState panelState = SlideUpPanelShowingController.getInstance().getPanelState();
                if (panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        }, DELAY);

        // add searchRecycleAdapter to EqualizerAnimationMap, when resume
        if (searchRecycleAdapter != null)
            searchRecycleAdapter.putToITrackEqualizerAnimationMap(this, TAG_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // remove searchRecycleAdapter from EqualizerAnimationMap, when pause
        if (searchRecycleAdapter != null)
            searchRecycleAdapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);

    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        return super.getLayoutInflater();
    }

    @OnClick({R.id.activity_search_back_button})
    public void onClick(View view) {
        // The keyboard is hidden before onBackPressed, which pops the top fragment if the back
        // stack has one and otherwise closes the activity.
        Utilities.hideKeyboard(view);
        onBackPressed();
    }

    public void setOnQueryTextListener() {

        searchEditView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query hides the close button, and any other length shows it.
                closeButton.setVisibility(s.length() < 1 ? View.GONE : View.VISIBLE);

                // Every keystroke, including clearing the text to an empty string, starts a new
                // search. Results replace the placeholder image from the first change onward.
                loadAndSetData(s);
                searchRecycleView.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                // Returning false leaves any default SearchView handling of the change in place.
                return false;
            }
        });

    }

    /**
     * Returns the flags set by the last search task to finish. It stays NO_MORE until the first
     * task completes.
     */
    public int getNeedShowMoreFlag() {
        return mNeedShowMoreFlag;
    }

    /**
     * Only one task is kept at a time: the previous one is cancelled and the new one replaces it
     * in mDataLoader. Because the query s is captured by the task, its results are always tagged
     * with the text that produced them.
     */
    public void loadAndSetData(String s) {
        if (mDataLoader != null) {
            // For an AsyncTask that has been cancelled, onPostExecute is not called. A slower
            // earlier query therefore cannot add its results after a newer one has started,
            // provided it had not already finished.
            boolean result = mDataLoader.cancel(true);
            Log.d(TAG, "setAdapter: cancel result = " + result);
        }


        // The fields of the task carry results from doInBackground to onPostExecute.
        // needShowMoreFlag is kept here rather than in the activity field, so the activity value
        // only changes on the main thread.
        mDataLoader = new AsyncTask<String, Void, Void>() {
            ArrayList<SearchModel> artistList;
            ArrayList<SearchModel> playlistList;
            ArrayList<SearchModel> albumList;
            ArrayList<SearchModel> trackList;
            int needShowMoreFlag;

            @Override
            protected Void doInBackground(String[] params) {
                // Only the first parameter is read. executeOnExecutor below always passes exactly
                // one string.
                final String query = params[0];

                artistList = getArtists(query);
                albumList = getAlbums(query);
                playlistList = getPlaylists(query);
                trackList = getTracks(query);

                Log.d(TAG, "doInBackground: artistList size = " + artistList.size() + ", albumList size = "
                    + albumList.size() + ", playlistList size = " + playlistList.size() + ", trackList size = " + trackList.size());

                // reset flag before checking the lists
                needShowMoreFlag = NO_MORE;

                // Each check removes one element from the end of an oversized list and adds that
                // category's bit. For example, six albums become five and add ALBUM_NEED_MORE,
                // which is 256.
                if (artistList.size() > RECYCLER_VIEW_SHOW_MORE) {
                    artistList.remove(artistList.size() - 1);
                    needShowMoreFlag += ARTIST_NEED_MORE;
                }

                if (albumList.size() > RECYCLER_VIEW_SHOW_MORE) {
                    albumList.remove(albumList.size() - 1);
                    needShowMoreFlag += ALBUM_NEED_MORE;
                }

                if (playlistList.size() > RECYCLER_VIEW_SHOW_MORE) {
                    playlistList.remove(playlistList.size() - 1);
                    needShowMoreFlag += PLAYLIST_NEED_MORE;
                }

                if (trackList.size() > RECYCLER_VIEW_SHOW_MORE) {
                    trackList.remove(trackList.size() - 1);
                    needShowMoreFlag += TRACK_NEED_MORE;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d(TAG, "onPostExecute");
                // The flag is published before the four setupRecyclerView calls, so anything that
                // reads getNeedShowMoreFlag during them sees this query's value. The artist,
                // album, playlist, track order of the calls sets the order in which sections are
                // handed to the adapter.
                mNeedShowMoreFlag = needShowMoreFlag;
                setupRecyclerView(SearchRecycleAdapter.SearchType.ARTIST, artistList, s);
                setupRecyclerView(SearchRecycleAdapter.SearchType.ALBUM, albumList, s);
                setupRecyclerView(SearchRecycleAdapter.SearchType.PLAYLIST, playlistList, s);
                setupRecyclerView(SearchRecycleAdapter.SearchType.TRACK, trackList, s);
            }

        };

        // Using a separate executor instead of AsyncTask's default serial one lets a new query's
        // task start even while an earlier task is still inside its database calls.
        mDataLoader.executeOnExecutor(Executors.newCachedThreadPool(), s);
    }

    /**
     * Called once per category for every finished search. It creates the adapter on first use and
     * then hands the category's list and query to addItem.
     */
    public void setupRecyclerView(SearchRecycleAdapter.SearchType searchType, ArrayList<SearchModel> search, String query) {
        Log.i(TAG, "setupRecyclerView" + search.size() + " searchType " + searchType.getSearchTitle());
        if (searchRecycleView == null) {
            Log.i(TAG, "searchRecyclerView == null ");
            return;
        }
        // The adapter and layout manager are created only the first time. Later searches reuse the
        // same adapter through addItem, which keeps searchRecycleAdapter pointing at the attached
        // adapter.
        if (searchRecycleView.getAdapter() == null) {
            Log.i(TAG, "searchRecyclerView.getAdapter() == null ");
            searchRecycleAdapter = new SearchRecycleAdapter(this, this, this);
            searchRecycleView.setAdapter(searchRecycleAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            searchRecycleView.setLayoutManager(mLayoutManager);

        }

        ((SearchRecycleAdapter) searchRecycleView.getAdapter()).addItem(searchType, search, query);

        // add tracks into EqualizerAnimationMap
        if (searchRecycleAdapter != null) {
            // Only the track section is registered in the equalizer animation map, because it is
            // the only section whose rows hold playable tracks.
            if (searchType == SearchRecycleAdapter.SearchType.TRACK) {
                searchRecycleAdapter.putToITrackEqualizerAnimationMap(this, TAG_NAME);
            }
        }
    }

    /**
     * @param view:       The clicked view
     * @param searchItem: The click action
     * @param item:       The clicked search item
     * @param items:      The list of search items
     * @param position:   The position of the clicked item
     */
    @Override
    public void onSearchItemClick(View view, SearchRecycleAdapter.SearchItemClickAction searchItem, SearchViewModel item, List<SearchViewModel> items, int position) {

        // Only rows of type TYPE_ITEM react to a tap. For any other row type the switch does
        // nothing and only the focus reset at the end runs.
        switch (item.getItemType()) {
            case TYPE_ITEM:

                switch (item.getSearchType()) {
                    // A tapped track becomes a one-item playing list, so playback covers just that
                    // track and not the other results.
                    case TRACK:
                        ITrack track = item.getSearchModel().getTrack();
                        List<ITrack> trackItems = new ArrayList<>();
                        trackItems.add(track);
                        PlayerController.getInstance().setCurrentTrack(track);
                        PlayerController.getInstance().setCurrentPlayingList(trackItems);
                        PlayerController.getInstance().playOrResumeTrack(track.getIdOrig());
                        break;
                    // The artist object carries only the name and a local flag. With a null track
                    // list nothing opens, and with an empty one the user gets a toast instead of a
                    // screen.
                    case ARTIST:

                        ArtistDevice artist = new ArtistDevice();
                        artist.setName(item.getSearchModel().getTitle());
                        artist.setLocal(true);

                        if (item.getSearchModel().getTracksList() != null) {
                            if (item.getSearchModel().getTracksList().size() > 0) {
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                Fragment coverArtistFragment = ArtistCoverPlaylistFragment.create(artist, null);
                                ft.replace(R.id.search_activity_layout_linear, coverArtistFragment);
                                ft.addToBackStack("artistCover");
                                ft.commit();
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case ALBUM:

                        // Built the same way as the artist case: only the title and local flag are
                        // set, and the cover fragment opens only when the search row has at least
                        // one track.
                        AlbumDevice album = new AlbumDevice();
                        album.setTitle(item.getSearchModel().getTitle());
                        album.setLocal(true);


                        if (item.getSearchModel().getTracksList() != null) {
                            if (item.getSearchModel().getTracksList().size() > 0) {
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                Fragment coverAlbumFragment = AlbumCoverPlaylistFragment.create(album, null);
                                ft.replace(R.id.search_activity_layout_linear, coverAlbumFragment);
                                ft.addToBackStack("albumCover");
                                ft.commit();
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case PLAYLIST:

                        PlaylistDevice playlist = new PlaylistDevice();
                        playlist.setTitle(item.getSearchModel().getTitle());
                        // The id and description come from item.getPlaylist(), while the title
                        // comes from the search model; the opened screen edits and deletes by id.
                        playlist.setId(item.getPlaylist().getId());
                        playlist.setDescription(item.getPlaylist().getDescription());
                        // The playlist is wrapped as a MY_PLAYLIST view model. The opened
                        // AutoPlaylistFragment gets this activity as its IDelegatePlaylist.
                        PlaylistViewModel playlistViewModel = new PlaylistViewModel(PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST, playlist);

                        if (item.getSearchModel().getTracksList() != null) {
                            playlist.setTracksList(item.getSearchModel().getTracksList());
                            // The count is checked after setTracksList, so it reflects the tracks
                            // from the search row. A null track list skips the whole branch.
                            if (playlist.getNumberOfTracks() > 0) {
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                Fragment autoPlaylistFragment = AutoPlaylistFragment.create(this, playlistViewModel, null);
                                ft.replace(R.id.search_activity_layout_linear, autoPlaylistFragment);
                                ft.addToBackStack("playlistCover");
                                ft.commit();
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;

                }

                break;
        }
        // Runs after any tap, whether it was handled or not, so the keyboard does not reappear
        // over the playback or detail screen.
        searchEditView.clearFocus();
        searchEditView.setFocusable(false);
    }

    /**
     * Opens the full local list for one category. The four branches differ only in the category
     * label and the back stack name.
     */
    @Override
    public void onShowMoreClick(SearchRecycleAdapter.SearchType itemType, String query) {
        inShowMoreFragment = true;

        // The transaction is committed only inside a matching case. For any other type it is
        // dropped without a commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (itemType) {
            case TRACK:
                Fragment showMoreFragment = ShowMoreFragment.create(TYPE_TRACKS, query, false, true, false);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("trackShowMore");
                ft.commit();
                break;
            case ARTIST:
                showMoreFragment = ShowMoreFragment.create(TYPE_ARTIST, query, false, true, false);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("artistShowMore");
                ft.commit();
                break;
            case ALBUM:
                showMoreFragment = ShowMoreFragment.create(TYPE_ALBUMS, query, false, true, false);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("albumShowMore");
                ft.commit();
                break;
            case PLAYLIST:
                showMoreFragment = ShowMoreFragment.create(TYPE_PLAYLISTS, query, false, true, false);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("playlistShowMore");
                ft.commit();
                break;
        }
        searchEditView.clearFocus();
        searchEditView.setFocusable(false);
    }

    /**
     * Opens the online list for a category. It is built like onShowMoreClick but passes true,
     * false, true to ShowMoreFragment.create, where the local variant passes false, true, false.
     */
    @Override
    public void onSearchOnlineClick(SearchRecycleAdapter.SearchType itemType, String query) {

        // check Current status
        checkCurrentUser();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (itemType) {
            case TRACK:
                Fragment showMoreFragment = ShowMoreFragment.create(TYPE_TRACKS, query, true, false, true);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("trackShowMore");
                ft.commit();
                break;
            case ARTIST:
                showMoreFragment = ShowMoreFragment.create(TYPE_ARTIST, query, true, false, true);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("artistShowMore");
                ft.commit();
                break;
            case ALBUM:
                showMoreFragment = ShowMoreFragment.create(TYPE_ALBUMS, query, true, false, true);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("albumShowMore");
                ft.commit();
                break;
            case PLAYLIST:
                showMoreFragment = ShowMoreFragment.create(TYPE_PLAYLISTS, query, true, false, true);
                ft.replace(R.id.search_activity_layout_linear, showMoreFragment);
                ft.addToBackStack("playlistShowMore");
                ft.commit();
                break;
        }
        searchEditView.clearFocus();
        searchEditView.setFocusable(false);

    }


    /**
     * Shows the free-account tip at most once per preferences store. The "online_tips_shown" flag
     * is written before the dialog appears, so dismissing it or leaving the screen still counts as
     * shown.
     */
    private void checkCurrentUser() {
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("online_tips_shown", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("online_tips_shown", true).apply();
            String msg = getResources().getString(R.string.free_account_limited_songs);
            AlertDialogUtilities.showTwoButtonDialog(this, msg,
                    getResources().getString(R.string.string_subscribe),
                    getResources().getString(R.string.string_not_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both dialog buttons only log which button was pressed; neither of
                            // them starts any other action.
                            Log.d(TAG, "[online-tips] showTwoButtonDialog= " + which);
                        }
                    });
        }
    }

    /**
     * Every row type uses the same popup menu resource. Tracks go to
     * PopUpUtilities.handleSingleTrack and the list types go to handleListOfTracks, each with an
     * add-to-playlist model built when an entry is picked.
     */
    @Override
    public void onSubMenuClick(View view, SearchRecycleAdapter.SearchItemClickAction action, SearchViewModel item, List<SearchViewModel> items) {
        switch (item.getSearchType()) {
            case TRACK:
                // The row's data is copied into final locals before the listener is made. Inside
                // onMenuItemClick the name item refers to the MenuItem, which hides the
                // SearchViewModel parameter.
                final ITrack track = item.getSearchModel().getTrack();

                PopupMenu popupTrack = new PopupMenu(this, view);
                popupTrack.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupTrack.getMenu());
                popupTrack.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int id = item.getItemId();
                        // A new add-to-playlist model is built for each menu choice, using the
                        // captured track and the activity reference, and is passed along whichever
                        // command was chosen.
                        final PopUpModelAddToPlaylist addToPlaylist = new PopUpModelAddToPlaylist(activity,
                                getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.playlist_add),
                                getResources().getString(R.string.string_cancel), track, false, -1L, null, null);

                        PopUpUtilities.handleSingleTrack(track, id, null, addToPlaylist, null, activity);
                        return true;
                    }
                });
                popupTrack.show();
                break;
            case ARTIST:

                // The artist popup works on the row's track list and a new ArtistDevice that
                // carries only the name, which handleListOfTracks and the dialog model receive as
                // the source.
                final List<ITrack> artistItems = item.getSearchModel().getTracksList();
                final ArtistDevice artist = new ArtistDevice();
                artist.setName(item.getSearchModel().getTitle());

                PopupMenu popupArtist = new PopupMenu(this, view);
                popupArtist.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupArtist.getMenu());
                popupArtist.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int id = item.getItemId();
                        final PopUpModelAddListToPlaylist addListToPlaylist = new PopUpModelAddListToPlaylist(activity,
                                getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.playlist_add),
                                getResources().getString(R.string.string_cancel), null, false, -1L, artist, null);

                        PopUpUtilities.handleListOfTracks(artistItems, id, artist, addListToPlaylist, null, null, null);
                        return true;
                    }
                });
                popupArtist.show();
                break;
            case ALBUM:
                // Same as the artist case, with an AlbumDevice holding only the title as the
                // source object.
                final List<ITrack> albumItems = item.getSearchModel().getTracksList();
                final AlbumDevice album = new AlbumDevice();
                album.setTitle(item.getSearchModel().getTitle());

                PopupMenu popupAlbum = new PopupMenu(this, view);
                popupAlbum.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupAlbum.getMenu());
                popupAlbum.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int id = item.getItemId();
                        final PopUpModelAddListToPlaylist addListToPlaylist2 = new PopUpModelAddListToPlaylist(activity,
                                getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.playlist_add),
                                getResources().getString(R.string.string_cancel), null, false, -1L, album, null);
                        PopUpUtilities.handleListOfTracks(albumItems, id, album, addListToPlaylist2, null, null, null);
                        return true;
                    }
                });
                popupAlbum.show();
                break;
            case PLAYLIST:

                final List<ITrack> playlistItems = item.getSearchModel().getTracksList();
                // The playlist case uses the IPlaylist that getPlaylists stored in the search
                // model rather than building a new device object.
                final IPlaylist playlist = item.getSearchModel().getPlaylist();

                PopupMenu popupPlaylist = new PopupMenu(this, view);
                popupPlaylist.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupPlaylist.getMenu());
                popupPlaylist.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int id = item.getItemId();
                        final PopUpModelAddListToPlaylist addListToPlaylist3 = new PopUpModelAddListToPlaylist(activity,
                                getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.playlist_add),
                                getResources().getString(R.string.string_cancel), null, false, -1L, playlist, null);
                        PopUpUtilities.handleListOfTracks(playlistItems, id, playlist, addListToPlaylist3, null, null, null);
                        return true;
                    }
                });
                popupPlaylist.show();
                break;
        }
    }

    /**
     * Runs on the task's background thread. For each matching artist it makes a separate
     * DBController call to load that artist's tracks, so the number of database calls grows with
     * the number of matches.
     */
    public ArrayList<SearchModel> getArtists(String query) {

        ArrayList<SearchModel> searchItems = new ArrayList<>();

        List<IArtist> items = DBController.getInstance().searchArtists(query, false);
        for (IArtist i : items) {
            List<ITrack> tracks = DBController.getInstance().getTracksByArtist(i);

            SearchModel searchModel = new SearchModel();
            searchModel.setTitle(i.getName());
            searchModel.setImage(i.getCoverImg());
            searchModel.setTracksList(tracks);
            // Counts of 0 and 1 use R.string.song_plural and counts of 2 or more use
            // R.string.songs_plural. For example, 3 tracks give "3 " followed by the songs_plural
            // text.
            if (tracks.size() < 2) {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.song_plural));
            } else {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.songs_plural));
            }

            searchItems.add(searchModel);

        }

        return searchItems;
    }

    public ArrayList<SearchModel> getAlbums(String query) {

        ArrayList<SearchModel> searchItems = new ArrayList<>();

        // Albums show the artist name as their subtitle instead of a song count. The full track
        // list is still attached for taps and popups.
        List<IAlbum> items = DBController.getInstance().searchAlbums(query, false);
        for (IAlbum i : items) {
            List<ITrack> tracks = DBController.getInstance().getTracksByAlbum(i);

            SearchModel searchModel = new SearchModel();
            searchModel.setTitle(i.getTitle());
            searchModel.setSubTitle(i.getArtistName());
            searchModel.setImage(i.getCoverImage());
            searchModel.setTracksList(tracks);
            searchItems.add(searchModel);

        }

        return searchItems;
    }

    /**
     * Built like getArtists with a song count subtitle. The matched IPlaylist is also kept for the
     * popup actions in onSubMenuClick.
     */
    public ArrayList<SearchModel> getPlaylists(String query) {

        ArrayList<SearchModel> searchItems = new ArrayList<>();

        List<IPlaylist> items = DBController.getInstance().searchPlaylists(query, false);
        for (IPlaylist i : items) {
            List<ITrack> tracks = DBController.getInstance().getTracksByPlaylist(i);

            SearchModel searchModel = new SearchModel();
            searchModel.setTitle(i.getTitle());
            searchModel.setImage(i.getCoverImage());
            searchModel.setTracksList(tracks);
            if (tracks.size() < 2) {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.song_plural));
            } else {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.songs_plural));
            }
            // The matched IPlaylist stays attached to the row so that onSubMenuClick can hand it
            // to the add-to-playlist model.
            searchModel.setPlaylist(i);

            searchItems.add(searchModel);

        }

        return searchItems;
    }

    /**
     * Track rows carry their ITrack through setTrack and get no track list. The TRACK branches of
     * the click handlers read getTrack instead.
     */
    public ArrayList<SearchModel> getTracks(String query) {

        ArrayList<SearchModel> searchItems = new ArrayList<>();

        List<ITrack> items = DBController.getInstance().searchTracks(query, false);
        for (ITrack i : items) {

            SearchModel searchModel = new SearchModel();
            searchModel.setTitle(i.getTitle());
            searchModel.setSubTitle(i.getArtistName());
            searchModel.setImage(i.getCoverImage());
            searchModel.setTrack(i);
            searchItems.add(searchModel);

        }
        return searchItems;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        // The panel is looked up by id on every call, so it is always the view currently attached
        // to this activity's layout.
        return (SlidingUpPanelLayout) findViewById(R.id.search_pull_up_player_container);
    }

    @Override
    public void onPlaylistItemClick(View view, PlaylistRecyclerAdapter.PlayListItemClickAction action, PlaylistViewModel item) {


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On API 23 and later, a result with request code 2 checks whether write-settings
        // permission is now granted. If it is, the track saved earlier in RingtoneController is
        // set as the ringtone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 2 && Settings.System.canWrite(this)) {
                ITrack mSavedTrack = RingtoneController.getInstance().getSavedTrack();
                if (mSavedTrack != null) {
                    RingtoneController.getInstance().useAsRingtone(mSavedTrack, SearchActivity.this);
                }
            }
        }

    }

    /**
     * Opens the album cover screen in the shared container under the same back stack name as a
     * tapped album row.
     */
    public void startAlbumCoverFragment(IAlbum album) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment coverAlbumFragment = AlbumCoverPlaylistFragment.create(album, null);
        ft.replace(R.id.search_activity_layout_linear, coverAlbumFragment);
        ft.addToBackStack("albumCover");
        ft.commit();
    }

    /**
     * Opens the artist cover screen the same way a tapped artist row does, using the given IArtist
     * as it is.
     */
    public void startArtistCoverFragment(IArtist artist) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment coverArtistFragment = ArtistCoverPlaylistFragment.create(artist, null);
        ft.replace(R.id.search_activity_layout_linear, coverArtistFragment);
        ft.addToBackStack("artistCover");
        ft.commit();
    }


    /**
     * Acts only when listSize is less than or equal to offset, so with listSize 3 and offset 3 the
     * command runs, but with listSize 4 and offset 3 nothing happens. An unknown cmd is ignored.
     */
    public void startSubmenuFunctions(int listSize, int offset, int cmd, List<ITrack> allSubmenuItems) {

        if (listSize <= offset) {
            switch (cmd) {
                case SUBMENU_PLAY_NEXT:
                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(allSubmenuItems);
                    break;
                case SUBMENU_ADD_TO_END_OF_QUEUE:
                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(allSubmenuItems);
                    break;
                case SUBMENU_ADD_TO_PLAYLIST:
                    // A new PlaylistDevice is used only as a holder for the tracks, so the
                    // add-to-playlist dialog receives them as one list.
                    PlaylistDevice playlistDevice = new PlaylistDevice();
                    playlistDevice.setTracksList(allSubmenuItems);
                    addDeezerSongToLocalPlaylist(playlistDevice);
                    break;
            }
        }
    }

    /**
     * Unlike a tapped playlist row, which opens AutoPlaylistFragment, this opens
     * CoverPlaylistFragment with the activity's fragment manager.
     */
    public void startPlaylistCoverFragment(PlaylistViewModel item) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment autoPlaylistFragment = CoverPlaylistFragment.create(item, getSupportFragmentManager(), null, false);
        ft.replace(R.id.search_activity_layout_linear, autoPlaylistFragment);
        ft.addToBackStack("playlistCover");
        ft.commit();
    }

    /**
     * Shows the shared add-to-playlist dialog with OK and Cancel labels. The given device's track
     * list is what gets added once the user picks a playlist.
     */
    public void addDeezerSongToLocalPlaylist(PlaylistDevice playlistDevice) {

        AlertDialogUtilities.showDialogAddToPlaylist(this,
                getResources().getString(R.string.playlist_add_to_playlist),
                getResources().getString(R.string.string_ok),
                getResources().getString(R.string.string_cancel),
                null,
                false,
                -1L,
                playlistDevice,
                null);


    }


}
