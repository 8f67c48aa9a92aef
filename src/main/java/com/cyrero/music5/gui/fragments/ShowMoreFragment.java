/*
 * Shows one category of search results (artists, albums, playlists or tracks) inside
 * SearchActivity, with its own search box that reruns the search as the text changes. create
 * stores the category, query and mode flags in static fields, and each new instance reads them
 * back in onViewCreated. onViewCreated sets up the search view and calls setAdapter. In local mode
 * setAdapter builds SearchModel lists from DBController and passes them to setupRecyclerView,
 * which fills a single SearchRecycleAdapter. The adapter calls back into onSearchItemClick, which
 * plays a track or opens a detail screen, and into onSubMenuClick, which shows a popup for
 * queueing items or adding them to a playlist. A reload pops this fragment and pushes a fresh one
 * built from the same static values.
 */
package com.cyrero.music5.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.SearchController;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.gui.adapters.search.SearchRecycleAdapter;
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
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This class produces list of results of search.
 *
 */
public class ShowMoreFragment extends Fragment implements SearchRecycleAdapter.IDelegateSearch, IDelegatePlaylist {
    /**
     * Key under which setupRecyclerView registers with the adapter's equalizer animation map and
     * under which onPause removes it; both calls must use this same value.
     */
    public static final String TAG_NAME = ShowMoreFragment.class.getSimpleName();
    /**
     * Log tag only; it is a fixed literal rather than TAG_NAME.
     */
    public static final String TAG = "ShowMoreFragment";

    private static final int SUBMENU_PLAY_NEXT = 0;
    private static final int SUBMENU_ADD_TO_END_OF_QUEUE = 1;
    private static final int SUBMENU_ADD_TO_PLAYLIST = 2;

    /**
     * setAdapter compares the type string against these four values exactly, case and spacing
     * included; any other string loads nothing.
     */
    private static final String TYPE_ARTIST = "Artists";
    private static final String TYPE_ALBUMS = "Albums";
    private static final String TYPE_PLAYLISTS = "Playlists";
    private static final String TYPE_TRACKS = "Tracks";

    //Search NOT online ("ShowMore" return always local item)
    private static final String TYPE_ARTIST_NO_ONLINE = "Artists ";
    private static final String TYPE_ALBUMS_NO_ONLINE = "Albums ";
    private static final String TYPE_PLAYLISTS_NO_ONLINE = "Playlists ";
    private static final String TYPE_TRACKS_NO_ONLINE = "Tracks ";

    //Search NOT online show result!!
    static boolean online;
    /**
     * These mode flags, together with type and queryString, are static: create writes them and
     * every instance reads them. Creating a second ShowMoreFragment therefore changes the values
     * seen by one that is already showing, and reloadThisFragment depends on them still holding
     * the last values it was given.
     */
    static boolean fromSearchOnline;
    static boolean fromShowMore;

    /**
     * Before create runs, type is empty and matches no case in setAdapter, so a fragment built
     * without create shows no results.
     */
    static String type = "";
    /**
     * The query shown in the search box on start and used for the first search; an empty value
     * also hides the close button.
     */
    static String queryString = "";

    // Set while a reload for mobile data is pending, so the new instance does not reload again.
    static boolean reloadedForMobileData;

    /**
     * Holds a reference to this instance.
     */
    ShowMoreFragment fragment = this;

    SearchController searchController = new SearchController();

    @BindView(R.id.show_more_search_edit_text)
    SearchView searchEditView;

    @BindView(R.id.show_more_fragment_search_toolbar)
    LinearLayout searchToolbar;
    @BindView(R.id.show_more_list)
    RecyclerView showMoreList;
    @BindView(R.id.show_more_back_button)
    ImageView backButton;

    @BindView(R.id.show_more_fragment_progress_bar)
    LinearLayout progressBar;
    @BindView(R.id.rl_no_connection)
    RelativeLayout noConnectionView;
    @BindView(R.id.rl_couldnt_connect)
    RelativeLayout couldntConnect10SecView;
    @BindView(R.id.try_again_button)
    Button tryAgainButton;
    /**
     * Found at runtime inside SearchView's own layout in onViewCreated, and only when the search
     * view is shown; the text listener toggles it.
     */
    ImageView closeButton;
    /**
     * Set only when setupRecyclerView creates the adapter for this instance, so it stays null
     * until a first result list is shown; onPause and the equalizer registration check for that.
     */
    SearchRecycleAdapter searchRecycleAdapter;
    /**
     * Inflated in onCreateView without being attached to any parent, and left disabled.
     */
    TextView footerSearchOnline;
    /**
     * These start as empty lists and are replaced by reference through the setOnline*List setters;
     * getOnline* filter whatever lists are current at call time.
     */
    List<ITrack> onlineTrackList = new ArrayList<>();
    List<IAlbum> onlineAlbumList = new ArrayList<>();
    List<IArtist> onlineArtistList = new ArrayList<>();
    List<IPlaylist> onlinePlaylistList = new ArrayList<>();

    /**
     * A Handler built with no Looper argument posts to the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handlerCouldntConnect10Sec = new Handler();
    /**
     * The delayed task most recently posted to handlerCouldntConnect10Sec;
     * cancelShowingNoConnectionScreen removes it.
     */
    private Runnable runnableCouldntConnect10Sec;
    /**
     * Assigned in onCreateView from getActivity(), cast to SearchActivity.
     */
    SearchActivity activity;
    public AlbumsFragment albumFragment;

    /**
     * Nothing is put in an arguments Bundle; the values go into the static fields and the returned
     * instance reads them later. For example, create("Albums", "abba", false, true, false) makes
     * the next setAdapter call run getAlbums("abba") against the local database.
     */
    public static ShowMoreFragment create(String typeName, String query, boolean isOnline, boolean showMore, boolean searchOnline) {
        type = typeName;
        online = isOnline;
        fromShowMore = showMore;
        fromSearchOnline = searchOnline;
        queryString = query;
        return new ShowMoreFragment();

    }

    /**
     * Inflates the layout, binds views, and installs listeners that drop the soft keyboard and the
     * search focus when the list is touched or scrolled.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_show_more, container, false);
        // Must run before any @BindView field is used; until then those fields are null.
        ButterKnife.bind(this, view);
        // The footer layout is inflated on its own and only its TextView is kept; it is not added
        // to the list here.
        footerSearchOnline = (TextView) inflater.inflate(R.layout.show_more_footer, container, false).findViewById(R.id.show_more_footer_search_online);
        footerSearchOnline.setEnabled(false);


        albumFragment = new AlbumsFragment();
        // Assumes the host is SearchActivity; with any other host the cast throws
        // ClassCastException.
        activity = (SearchActivity) getActivity();


        /**
         * Find out when an output it started from the user and to hide the soft keyboard to not block the view !
         */
        showMoreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on every scroll state change, including the return to idle, and hides the
            // keyboard only while some view in the activity holds focus, since the window token
            // comes from that focused view.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // isAdded guards against a scroll event arriving after the fragment has been
                // detached from its activity.
                if (isAdded() && getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        /**
         * It is necessary to disable view of search keyboard input when the user starts to scroll the track list
         * The most logical way for this - is to find out when an output is started from the user
         * and to hide the soft keyboard
         * to not block the view !
         * */
        showMoreList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Any touch that reaches the list removes focus from the search box and makes it
                // unfocusable, so the keyboard cannot reopen from a stray focus change.
                searchEditView.clearFocus();
                searchEditView.setFocusable(false);
                // Returning false means the list never claims the gesture, so item clicks and
                // scrolling still go through.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // This code is necessary to disable the default focus on SearchView
        ViewTreeObserver observer = searchEditView.getViewTreeObserver();
        // A one-shot listener: it clears the SearchView focus after the first layout pass, when
        // the view would otherwise take default focus.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes, such as those caused by typing, do not
                // keep clearing the focus.
                searchEditView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                searchEditView.clearFocus();
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts with the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Stays invisible unless the check below passes, so in online mode without a network the
        // search box never shows and no text listener is set.
        searchEditView.setVisibility(View.INVISIBLE);

        // The search box is set up when a network is present or when the search is local; local
        // search needs no connection.
        if (InternetConnController.getInstance().isNetworkAvailable() || !online) {
            searchEditView.setVisibility(View.VISIBLE);
            // Passing false fills the box without submitting. The text listener is set only
            // further down, so this initial text does not trigger a second search; the first
            // search comes from the setAdapter call after this block.
            searchEditView.setQuery(queryString, false);
            searchEditView.setFocusable(false);
            // Not iconified means the SearchView shows as an expanded text field rather than a
            // search icon.
            searchEditView.setIconified(false);

            // The hint, close button and plate are internal views of the platform SearchView,
            // looked up by their android resource names at runtime because they have no public
            // accessors.
            int id = searchEditView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchEditView.findViewById(id);
            textView.setHintTextColor(getResources().getColor(R.color.black_opacity_26));
            textView.setHint(getResources().getString(R.string.search_activity_search_music));
            int idClose = searchEditView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
            closeButton = (ImageView) searchEditView.findViewById(idClose);
            // With an empty query the close button is GONE; with "abba" it is VISIBLE.
            closeButton.setVisibility(queryString.length() < 1 ? View.GONE : View.VISIBLE);
            int searchPlateId = searchEditView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            View searchPlate = searchEditView.findViewById(searchPlateId);
            // Color 0 is fully transparent, which removes the plate background drawn under the
            // text field.
            searchPlate.setBackgroundColor(0);


            searchEditView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returns false so the SearchView handles a submit its default way; results
                    // here already follow each text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {

                    // The close button follows the text on each change. Searching only runs for
                    // non-empty text, so clearing the box leaves the last results on screen.
                    closeButton.setVisibility(text.length() < 1 ? View.GONE : View.VISIBLE);
                    if (text.length() > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Reruns the search for the current static type on every keystroke; in
                        // local mode each call queries DBController synchronously on this thread.
                        setAdapter(text, type);
                    }
                    return false;
                }
            });
        }


        // The first search runs whether or not the search box was set up, so the no-connection
        // state is also shown through setAdapter.
        setAdapter(queryString, type);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity activity = (SearchActivity) getActivity();
                // popBackStack is asynchronous; it queues removal of the top back-stack entry,
                // which returns to the search screen.
                activity.fragmentManager.popBackStack();     //return to search
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the screen from the stored static values, and so reruns the search and
                // the network checks.
                reloadThisFragment();
            }
        });

        // In online mode on mobile data only, the user is asked about using mobile data. A saved
        // value of 0 for "useMobileDataNeverAsk" shows the dialog. Any other value reloads once;
        // reloadedForMobileData keeps the new instance from reloading again.
        if (online && InternetConnController.getInstance().isOnlyMobileAvailable()) {
            // The dialog needs the attached activity, so nothing is shown once the fragment is
            // detached.
            if (isAdded()) {
                if (SettingsUtil.getSavedSettings("useMobileDataNeverAsk") == 0) {
                    AlertDialogUtilities.showDialogUseMobileDataWarn(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons end in the same reload; they differ only in which
                            // Utilities option call runs first.
                            Utilities.openViaWiFiOnlyOption();
                            useMobileAndReloadFragmnet();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utilities.closeViaWiFiOnlyOption();
                            useMobileAndReloadFragmnet();
                        }
                    });
                } else if (!reloadedForMobileData) {
                    // Trace: the first instance finds the flag false, sets it true and reloads;
                    // the new instance finds it true, takes the else branch and resets it to
                    // false, so exactly one reload happens.
                    reloadedForMobileData = true;
                    useMobileAndReloadFragmnet();
                } else {
                    // Reset here so the next fresh visit to this screen on mobile data reloads
                    // once again.
                    reloadedForMobileData = false;
                }
            }
        }

    }

    /**
     * Only delegates to reloadThisFragment; both dialog buttons and the one-time reload go through
     * here.
     */
    private void useMobileAndReloadFragmnet() {
        reloadThisFragment();
    }

    /**
     * Replaces this fragment with a new instance in the same container. The pop comes first so the
     * back stack ends with one entry for this screen instead of two. create rewrites the static
     * fields with their current values, so the new instance reads the same type, query and flags.
     */
    private void reloadThisFragment() {
        SearchActivity activity = (SearchActivity) getActivity();
        activity.fragmentManager.popBackStack();     //return to search
        FragmentTransaction ft5 = getActivity().getSupportFragmentManager().beginTransaction();
        ShowMoreFragment fr = ShowMoreFragment.create(type, queryString, online, fromShowMore, fromSearchOnline);
        ft5.replace(R.id.search_activity_layout_linear, fr);
        // The back-stack name is only a label on the entry; popBackStack() with no name removes
        // whatever entry is on top.
        ft5.addToBackStack("albumShowMore");
        ft5.commit();


    }

    /**
     * The type parameter shadows the static field, so callers decide the category; both call sites
     * in onViewCreated pass the static type. All work is skipped once the fragment is detached,
     * because the bound views and resources belong to the activity.
     */
    public void setAdapter(String query, String type) {

        if (isAdded()) {
            // Any timeout screen left from an earlier search is hidden before the new search
            // starts.
            couldntConnect10SecView.setVisibility(View.GONE);

            // Online with no network shows the no-connection view and hides progress. Any other
            // case shows the progress bar, which setupRecyclerView hides again once results
            // arrive.
            if (online && !InternetConnController.getInstance().isNetworkAvailable()) {
                noConnectionView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                noConnectionView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            if (!online || !InternetConnController.getInstance().isOnlyMobileAvailable()) {
                if (online && InternetConnController.getInstance().isOnlyMobileAvailable()) {
                    cancelShowingNoConnectionScreen();
                    runnableCouldntConnect10Sec = new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {    //Check if fragment isn't detached
                                couldntConnect10SecView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                Log.d(TAG, "Show No connection screen");
                                hideKeyboard();
                            }
                        }
                    };
                    handlerCouldntConnect10Sec.postDelayed(runnableCouldntConnect10Sec, 10000); //show the screen 'no connection' after 10 sec
                }

                // Maps the category name to an index: "Artists" is 0, "Albums" 1, "Playlists" 2
                // and "Tracks" 3; an unmatched name leaves -1 and no case below runs.
                int searchTypeIndex = -1;
                switch (type) {
                    case TYPE_TRACKS:
                        searchTypeIndex = 3;
                        break;
                    case TYPE_PLAYLISTS:
                        searchTypeIndex = 2;
                        break;
                    case TYPE_ARTIST:
                        searchTypeIndex = 0;
                        break;
                    case TYPE_ALBUMS:
                        searchTypeIndex = 1;
                        break;
                }

                // Each case loads results only in local mode. In online mode this method fills no
                // list, and the progress bar set above stays visible.
                switch (searchTypeIndex) //Local
                {
                    case 0:
                        if (!online) {
                            setupRecyclerView(SearchRecycleAdapter.SearchType.ARTIST, getArtists(query), query);
                        }
                        break;
                    case 1:
                        if (!online) {
                            setupRecyclerView(SearchRecycleAdapter.SearchType.ALBUM, getAlbums(query), query);
                        }
                        break;
                    case 2:
                        if (!online) {
                            setupRecyclerView(SearchRecycleAdapter.SearchType.PLAYLIST, getPlaylists(query), query);
                        }
                        break;
                    case 3:
                        if (!online) {
                            setupRecyclerView(SearchRecycleAdapter.SearchType.TRACK, getTracks(query), query);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shows one result section in the list. The adapter and a vertical LinearLayoutManager are
     * created on the first call only; later calls reuse them and replace the items, so the list
     * holds just the latest results for one category.
     */
    public void setupRecyclerView(SearchRecycleAdapter.SearchType searchType, ArrayList<SearchModel> search, String query) {
        // search must be non-null, since its size is read here before anything else.
        Log.i(TAG, "setupRecyclerView" + search.size() + " searchType " + searchType.getSearchTitle());

        // The bound list is null when this runs before ButterKnife.bind, so the call only logs.
        if (showMoreList == null) {
            Log.i(TAG, "searchRecyclerView == null ");
        } else {

            if (showMoreList.getAdapter() == null) {
                Log.i(TAG, "searchRecyclerView.getAdapter() == null ");
                //initialisation of SearchRecycleAdapter
                searchRecycleAdapter = new SearchRecycleAdapter(getActivity(), this, getActivity());
                // Both flags are set to true on every new adapter, whatever the static
                // fromShowMore and fromSearchOnline values are.
                searchRecycleAdapter.setFromShowMore(true);
                searchRecycleAdapter.setFromSearchOnline(true);
                showMoreList.setAdapter(searchRecycleAdapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                showMoreList.setLayoutManager(mLayoutManager);

            }

            ((SearchRecycleAdapter) showMoreList.getAdapter()).getItems().clear();
            ((SearchRecycleAdapter) showMoreList.getAdapter()).addItem(searchType, search, query);
            // Track rows are registered under TAG_NAME only when this instance created the
            // adapter, matching the removal in onPause.
            if (searchRecycleAdapter != null && searchType == SearchRecycleAdapter.SearchType.TRACK) {
                searchRecycleAdapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
            }
            // Results are on screen, so the progress bar goes and any pending timeout task is
            // cancelled.
            progressBar.setVisibility(View.GONE);
            cancelShowingNoConnectionScreen();
        }
    }

//search LOCAL by type

    public ArrayList<SearchModel> getArtists(String query) {
        // Runs one database search for artists matching the query, then one track lookup per
        // artist. Each row carries the artist's track list for later queueing and opening, and a
        // subtitle with the track count.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        List<IArtist> items = DBController.getInstance().searchArtists(query, true);
        for (IArtist artist : items) {
            List<ITrack> tracks = DBController.getInstance().getTracksByArtist(artist);
            searchModel = new SearchModel();
            searchModel.setTitle(artist.getName());
            searchModel.setImage(artist.getCoverImg());
            searchModel.setTracksList(tracks);
            // Counts below two use the singular string: 0 and 1 both get song_plural, while 2
            // gives "2 " plus songs_plural.
            if (tracks.size() < 2) {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.song_plural));
            } else {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.songs_plural));
            }
            searchItems.add(searchModel);
        }
        return searchItems;
    }

    public ArrayList<SearchModel> getOnlineArtist(String query) {
        // Filters onlineArtistList by a case-insensitive substring match on the name; for example,
        // query "BEA" matches "The Beatles". Unlike the local builders it sets an id and no track
        // list, which onSearchItemClick uses to open the artist through the activity.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        for (IArtist artist : onlineArtistList) {
            if (artist.getName().toLowerCase().contains(query.toLowerCase())) {
                searchModel = new SearchModel();
                searchModel.setTitle(artist.getName());
                searchModel.setImage(artist.getCoverImg());
                searchModel.setId(artist.getId());
                searchItems.add(searchModel);
            }
        }
        return searchItems;
    }

    public ArrayList<SearchModel> getAlbums(String query) {
        // Local albums matching the query, one track lookup per album. The subtitle is the artist
        // name rather than a count.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        List<IAlbum> itemsAlbum = DBController.getInstance().searchAlbums(query, true);
        for (IAlbum album : itemsAlbum) {
            List<ITrack> tracks = DBController.getInstance().getTracksByAlbum(album);
            searchModel = new SearchModel();
            searchModel.setTitle(album.getTitle());
            searchModel.setSubTitle(album.getArtistName());
            searchModel.setImage(album.getCoverImage());
            searchModel.setTracksList(tracks);
            searchItems.add(searchModel);
        }
        return searchItems;
    }

    public ArrayList<SearchModel> getOnlineAlbums(String query) {
        // Case-insensitive title filter over onlineAlbumList. Rows get the album id and no track
        // list, so a click takes the remote path.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        for (IAlbum album : onlineAlbumList) {
            if (album.getTitle().toLowerCase().contains(query.toLowerCase())) {
                searchModel = new SearchModel();
                searchModel.setTitle(album.getTitle());
                searchModel.setSubTitle(album.getArtistName());
                searchModel.setImage(album.getCoverImage());
                searchModel.setId(album.getId());
                searchItems.add(searchModel);
            }
        }
        return searchItems;
    }

    public ArrayList<SearchModel> getPlaylists(String query) {
        // Like getArtists, but each row also carries its IPlaylist, which onSearchItemClick reads
        // for the playlist id and description.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        List<IPlaylist> items = DBController.getInstance().searchPlaylists(query, true);
        for (IPlaylist playlist : items) {
            List<ITrack> tracks = DBController.getInstance().getTracksByPlaylist(playlist);
            searchModel = new SearchModel();
            searchModel.setTitle(playlist.getTitle());
            searchModel.setImage(playlist.getCoverImage());
            searchModel.setTracksList(tracks);
            // Same singular/plural rule as for artists: 0 or 1 tracks use song_plural.
            if (tracks.size() < 2) {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.song_plural));
            } else {
                searchModel.setSubTitle(tracks.size() + " " + getResources().getString(R.string.songs_plural));
            }
            searchModel.setPlaylist(playlist);
            searchItems.add(searchModel);
        }
        return searchItems;
    }

    public ArrayList<SearchModel> getOnlinePlaylists(String query) {
        // Case-insensitive title filter over onlinePlaylistList. The IPlaylist is stored because
        // the playlist click path reads it from the item for its id and description.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        for (IPlaylist playlist : onlinePlaylistList) {
            if (playlist.getTitle().toLowerCase().contains(query.toLowerCase())) {
                searchModel = new SearchModel();
                searchModel.setTitle(playlist.getTitle());
                searchModel.setImage(playlist.getCoverImage());
                searchModel.setPlaylist(playlist);
                searchModel.setId(playlist.getId());
                searchItems.add(searchModel);
            }
        }
        return searchItems;
    }


    public ArrayList<SearchModel> getTracks(String query) {
        // Local tracks matching the query. Each row keeps its ITrack, which item clicks play and
        // the popup menu passes on.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        List<ITrack> items = DBController.getInstance().searchTracks(query, true);
        for (ITrack track : items) {
            searchModel = new SearchModel();
            searchModel.setTitle(track.getTitle());
            searchModel.setSubTitle(track.getArtistName());
            searchModel.setImage(track.getCoverImage());
            searchModel.setTrack(track);
            searchItems.add(searchModel);
        }

        return searchItems;
    }

    public ArrayList<SearchModel> getOnLineTracks(String query) {
        // Case-insensitive title filter over onlineTrackList. The image comes from getImageUrl,
        // whereas local rows use getCoverImage.
        ArrayList<SearchModel> searchItems = new ArrayList<>();
        SearchModel searchModel;
        for (ITrack track : onlineTrackList) {

            if (track.getTitle().toLowerCase().contains(query.toLowerCase())) {
                searchModel = new SearchModel();
                searchModel.setTitle(track.getTitle());
                searchModel.setSubTitle(track.getArtistName());
                searchModel.setImage(track.getImageUrl());
                searchModel.setTrack(track);
                searchItems.add(searchModel);
            }
        }

        return searchItems;
    }


    /**
     * Only TYPE_ITEM rows react; other item types fall to default and do nothing. Tracks play at
     * once. Artists, albums and playlists choose their path from the row's track list: null opens
     * the item through SearchActivity, and a non-empty list opens a local detail fragment on the
     * back stack. An empty list shows a toast, except for playlists, which check the track count
     * after building the playlist.
     */
    @Override
    public void onSearchItemClick(View view, SearchRecycleAdapter.SearchItemClickAction searchItemClickAction, SearchViewModel search, List<SearchViewModel> items, int position) {

        switch (search.getItemType()) {
            case TYPE_ITEM:
                switch (search.getSearchType()) {
                    case TRACK:
                        ITrack track = search.getSearchModel().getTrack();
                        List<ITrack> trackItems = new ArrayList<>();
                        trackItems.add(track);
                        // The current playing list is replaced by a one-track list, so playback is
                        // just this track; it is then started by its getIdOrig id.
                        PlayerController.getInstance().setCurrentPlayingList(trackItems);
                        PlayerController.getInstance().playOrResumeTrack(track.getIdOrig());
                        break;
                    case ARTIST:
                        ArtistDevice artist = new ArtistDevice();
                        artist.setName(search.getSearchModel().getTitle());
                        if (search.getSearchModel().getTracksList() == null) {
                            // Progress stays visible while SearchActivity opens the remote artist,
                            // which is built from the row's id and image and marked non-local.
                            progressBar.setVisibility(View.VISIBLE);
                            artist.setLocal(false);
                            artist.setId(search.getSearchModel().getId());
                            artist.setCoverImg(search.getSearchModel().getImage());
                            ((SearchActivity) getActivity()).startArtistCoverFragment(artist);
                        } else if (search.getSearchModel().getTracksList().size() > 0) {
                            artist.setLocal(true);      // this is LOCAL artist!
                            FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment fr1 = ArtistCoverPlaylistFragment.create(artist, null);
                            ft1.replace(R.id.search_activity_layout_linear, fr1);
                            ft1.addToBackStack("artistCover");
                            ft1.commit();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case ALBUM:
                        AlbumDevice album = new AlbumDevice();
                        album.setTitle(search.getSearchModel().getTitle());
                        if (search.getSearchModel().getTracksList() == null) {
                            // Same split as for artists: a null track list hands the album, with
                            // its id and cover, to SearchActivity.
                            progressBar.setVisibility(View.VISIBLE);
                            album.setLocal(false);
                            album.setId(search.getSearchModel().getId());
                            album.setCoverImg(search.getSearchModel().getImage());
                            ((SearchActivity) getActivity()).startAlbumCoverFragment(album);
                        } else if (search.getSearchModel().getTracksList().size() > 0) {
                            FragmentTransaction ft2 = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment fr2 = AlbumCoverPlaylistFragment.create(album, null);
                            ft2.replace(R.id.search_activity_layout_linear, fr2);
                            ft2.addToBackStack("albumCover");
                            ft2.commit();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case PLAYLIST:
                        PlaylistDevice playlist = new PlaylistDevice();
                        playlist.setTitle(search.getSearchModel().getTitle());
                        // The id and description are read from the item's playlist on both paths,
                        // so the item must carry one; the opened screen edits and deletes by id.
                        playlist.setId(search.getPlaylist().getId());
                        playlist.setDescription(search.getPlaylist().getDescription());
                        // A null track list marks a remote playlist; its view model wraps the
                        // row's own IPlaylist, not the PlaylistDevice built above.
                        if (search.getSearchModel().getTracksList() == null) {
                            progressBar.setVisibility(View.VISIBLE);
                            PlaylistViewModel playlistViewModel = new PlaylistViewModel(PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST, search.getSearchModel().getPlaylist());
                            ((SearchActivity) getActivity()).startPlaylistCoverFragment(playlistViewModel);
                        } else {
                            // A local playlist gets the row's tracks, and it opens in
                            // AutoPlaylistFragment only when getNumberOfTracks reports at least
                            // one; otherwise a toast shows.
                            playlist.setTracksList(search.getSearchModel().getTracksList());
                            PlaylistViewModel playlistViewModel = new PlaylistViewModel(PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST, playlist);
                            if (playlist.getNumberOfTracks() > 0) {
                                FragmentTransaction ft4 = getActivity().getSupportFragmentManager().beginTransaction();
                                Fragment fr4 = AutoPlaylistFragment.create((SearchActivity) getActivity(), playlistViewModel, null);
                                ft4.replace(R.id.search_activity_layout_linear, fr4);
                                ft4.addToBackStack("playlistCover");
                                ft4.commit();
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clicks on these rows are ignored on this screen.
     */
    @Override
    public void onShowMoreClick(SearchRecycleAdapter.SearchType searchType, String query) {

    }

    @Override
    public void onSearchOnlineClick(SearchRecycleAdapter.SearchType searchType, String query) {

    }

    /**
     * Shows the shared search popup menu anchored on the clicked view. Track rows hand every menu
     * id to PopUpUtilities; artist, album and playlist rows handle play next, add to playlist and
     * add to end of queue themselves, using the row's track list.
     */
    @Override
    public void onSubMenuClick(View view, SearchRecycleAdapter.SearchItemClickAction searchItemClickAction, SearchViewModel search, List<SearchViewModel> items) {

        switch (search.getSearchType()) {
            case TRACK:
                // track and the other locals read inside the listeners are captured by the
                // anonymous classes, so they must stay effectively final.
                ITrack track = search.getSearchModel().getTrack();
                final PopupMenu popupTrack = new PopupMenu((getActivity()), view);
                popupTrack.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupTrack.getMenu());
                popupTrack.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        // A new add-to-playlist model is built on each menu click and passed along
                        // with the chosen item id; handleSingleTrack decides what the id does.
                        PopUpModelAddToPlaylist popUpModelAddToPlaylist = new PopUpModelAddToPlaylist(getActivity(),
                                getResources().getString(R.string.playlist_add_to_playlist), getResources().getString(R.string.playlist_add),
                                getResources().getString(R.string.string_cancel), track, false, -1, null, null);
                        PopUpUtilities.handleSingleTrack(track, itemId, null, popUpModelAddToPlaylist, null, getContext());
                        return true;
                    }
                });
                popupTrack.show();
                break;
            case ARTIST:
                // For online artist rows this list is unset; the null checks below make every menu
                // entry do nothing for them.
                List<ITrack> artistItems = search.getSearchModel().getTracksList();
                IArtist artist = new ArtistDevice();
                artist.setName(search.getSearchModel().getTitle());
                PopupMenu popupArtist = new PopupMenu(getActivity(), view);
                popupArtist.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupArtist.getMenu());
                popupArtist.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        switch (itemId) {
                            case R.id.play_next:
                                if (artistItems != null) {
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(artistItems);
                                }
                                break;
                            case R.id.add_to_playlist:
                                if (artistItems != null) {
                                    // The dialog gets the artist object, which carries only the
                                    // name taken from the row.
                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.playlist_add_to_playlist),
                                            getResources().getString(R.string.playlist_add), getResources().getString(R.string.string_cancel), null, false, -1, artist, null);
                                }
                                break;
                            case R.id.add_to_end_of_queue:
                                if (artistItems != null) {
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(artistItems);
                                }
                                break;
                        }
                        return true;
                    }
                });
                popupArtist.show();
                break;
            case ALBUM:
                // As for artists, a null track list turns every entry into a no-op.
                List<ITrack> albumItems = search.getSearchModel().getTracksList();
                AlbumDevice album = new AlbumDevice();
                album.setTitle(search.getSearchModel().getTitle());
                PopupMenu popupAlbum = new PopupMenu(getActivity(), view);
                popupAlbum.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupAlbum.getMenu());
                popupAlbum.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        switch (itemId) {
                            case R.id.play_next:
                                if (albumItems != null) {
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(albumItems);
                                }
                                break;
                            case R.id.add_to_playlist:
                                if (albumItems != null) {
                                    // The dialog receives an AlbumDevice holding just the row
                                    // title.
                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.playlist_add_to_playlist),
                                            getResources().getString(R.string.playlist_add), getResources().getString(R.string.string_cancel), null, false, -1, album, null);
                                }
                                break;
                            case R.id.add_to_end_of_queue:
                                if (albumItems != null) {
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(albumItems);
                                }
                                break;
                        }
                        return true;
                    }
                });
                popupAlbum.show();
                break;
            case PLAYLIST:
                // The playlist rows carry both their tracks and their IPlaylist; the queue entries
                // use the tracks and the add entry uses the playlist object.
                List<ITrack> playlistItems = search.getSearchModel().getTracksList();
                IPlaylist playlist = search.getSearchModel().getPlaylist();
                PopupMenu popupPlaylist = new PopupMenu((getActivity()), view);
                popupPlaylist.getMenuInflater().inflate(R.menu.popup_menu_item_search, popupPlaylist.getMenu());
                popupPlaylist.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();

                        switch (itemId) {
                            case R.id.play_next:
                                if (playlist instanceof PlaylistDevice) {
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(playlistItems);
                                } else {
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(playlistItems);
                                }

                                break;
                            case R.id.add_to_playlist:
                                // The two dialogs differ only in the positive button label:
                                // playlist_add for a PlaylistDevice, string_ok for any other
                                // IPlaylist.
                                if (playlist instanceof PlaylistDevice) {
                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(),
                                            getContext().getResources().getString(R.string.playlist_add_to_playlist),
                                            getContext().getResources().getString(R.string.playlist_add),
                                            getContext().getResources().getString(R.string.string_cancel),
                                            null, false, -1, playlist, null);
                                } else {
                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(),
                                            getContext().getResources().getString(R.string.playlist_add_to_playlist),
                                            getContext().getResources().getString(R.string.string_ok),
                                            getContext().getResources().getString(R.string.string_cancel),
                                            null, false, -1, playlist, null);
                                }
                                break;
                            case R.id.add_to_end_of_queue:
                                if (playlist instanceof PlaylistDevice) {
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(playlistItems);
                                } else {
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(playlistItems);
                                }

                                break;
                        }

                        return true;
                    }
                });
                popupPlaylist.show();
                break;
        }
    }

    /**
     * Each setter replaces the list reference, so later changes to the caller's list show up in
     * the next getOnline* call.
     */
    public void setOnlineTrackList(List<ITrack> items) {
        onlineTrackList = items;
    }

    public void setOnlineAlbumList(List<IAlbum> items) {
        onlineAlbumList = items;
    }

    public void setOnlineArtistList(List<IArtist> items) {
        onlineArtistList = items;
    }

    public void setOnlinePlaylistList(List<IPlaylist> items) {
        onlinePlaylistList = items;
    }

    @Override
    public void onPlaylistItemClick(View view, PlaylistRecyclerAdapter.PlayListItemClickAction playListItemClickAction, PlaylistViewModel playlist) {

    }

    @Override
    public void onResume() {
        super.onResume();
        SearchActivity activity = (SearchActivity) getActivity();
    }

    /**
     * Removes the equalizer registration made in setupRecyclerView for track results; nothing is
     * removed when this instance never created an adapter.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchRecycleAdapter != null) {
            searchRecycleAdapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
        }
    }

    /**
     * Removes the pending timeout task from the handler, if one is still queued.
     */
    private void cancelShowingNoConnectionScreen() {
        handlerCouldntConnect10Sec.removeCallbacks(runnableCouldntConnect10Sec);
    }

    /**
     * The keyboard can only be hidden through a window token, taken here from the activity's
     * focused view; with no focused view, or once detached, nothing happens.
     */
    private void hideKeyboard() {
        if (isAdded()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
