/*
 * Shows the tracks of one album in a ListView under a cover header, with a toolbar that offers a
 * title filter and an overflow menu for adding the album to a playlist or deleting it. setItems
 * reloads local albums from DBController, fills the adapter and header count, copies the tracks
 * into listForSearch and sizes the cover. It runs when the view is created, on BaseActivity's
 * refresh callback and on the song-list broadcast. Typing filters listForSearch into the adapter
 * through setAdapter, and clearing the query brings back the full list and header. Deletions
 * update the header count and ask the static parent fragment to rebuild its adapter.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackAdapter;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.gui.view.CoverListHeader;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelDeletePlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Track list for one album, with a title filter in the toolbar. Each instance keeps its own album,
 * saved with its state; the parent fragment lives in a static field set by create().
 */
public class AlbumCoverPlaylistFragment extends Fragment implements IScreenScrollListener {
    /**
     * Used as the log tag and as the key under which the adapter joins the equalizer animation map
     * in onResume and leaves it in onPause.
     */
    public final static String TAG_NAME = AlbumCoverPlaylistFragment.class.getSimpleName();

    @BindView(R.id.album_cover_img) ImageView albumImg;
    @BindView(R.id.album_cover_back) ImageView albumBack;
    @BindView(R.id.album_cover_more) ImageView moreButton;
    @BindView(R.id.albumCoverToolbarTitle) TextView albumToolbarTitle;
    @BindView(R.id.fragment_album_cover_edit_text) SearchView searchView;
    @BindView(R.id.albumToolbar) LinearLayout albumToolbar;
    @BindView(R.id.album_cover_list_of_tracks) ListView listOfTracks;
    @BindView(R.id.albumCoverBottomHolder) LinearLayout coverBottom;
    @BindView(R.id.mini_player_container_fragment) LinearLayout miniPlayerContainer;
    @BindView(R.id.fragment_album_search_no_result) TextView noResult;
    @BindView(R.id.albumCoverTopHolder) RelativeLayout coverTop;
    @BindView(R.id.album_cover_search) ImageView albumSearch;


    AlbumCoverPlaylistFragment albumFragment;

    LibraryTrackAdapter adapter;
    CoverListHeader listHeader;

    /**
     * Set by create() on a fresh instance, or restored from saved state in onCreate. It can be
     * null, and then most paths only log an error.
     */
    public IAlbum album;
    /**
     * Static, so every instance shares it: each create() call overwrites it, and onDestroy of any
     * instance clears it.
     */
    static Fragment parrentFragment;

    /**
     * Holds the unfiltered tracks that the title filter scans. setItems refills it, and both
     * delete callbacks trim it along with the adapter's items.
     */
    List<ITrack> listForSearch = new ArrayList<>();


    /**
     * Assigned only in setItems, and only when the album yields a Picasso request.
     */
    RequestCreator coverImage;
    private MiniPlayerFragment fragment = null;
    private boolean disableScroll = false;
    /**
     * coverTopMargin and coverBottomTopMargin are captured by the global layout listener
     * registered in onCreateView.
     */
    private int coverTopMargin;
    private int coverBottomTopMargin = 0;
    private int maxItemNeedUpdate = 0;
    private int minMargin = 0;
    private boolean enableAlbumArtUpScroll;
    private int firstHeadHeight = 0;
    private int trackItemHeight = 0;
    private int statusBarHeight = 0;

    /**
     * These are inner views of the SearchView, looked up in initViews. They stay null until
     * onCreateView runs, so every listener that touches them depends on that call.
     */
    ImageView closeButton;
    SearchView.SearchAutoComplete searchAutoComplete;


    /**
     * The framework recreates fragments through this no-argument constructor, so after recreation
     * album comes from saved state in onCreate and not from create().
     */
    public AlbumCoverPlaylistFragment() {

    }

    /**
     * Gives the new instance its album and puts the fragment to refresh after deletions into a
     * static, leaving the arguments bundle empty.
     */
    public static AlbumCoverPlaylistFragment create(IAlbum ialbum, Fragment fragment) {
        // This is written before the instance exists, so it only records the most recent caller's
        // fragment.
        parrentFragment = fragment;
        AlbumCoverPlaylistFragment instance = new AlbumCoverPlaylistFragment();
        // The album is a plain field rather than an argument, so it survives recreation only
        // through onSaveInstanceState.
        instance.album = ialbum;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this restore a recreated fragment would have a null album, because the empty
        // constructor sets nothing.
        if (savedInstanceState != null) {
            album = savedInstanceState.getParcelable("album");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putParcelable("album", album);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        albumFragment = this;

        View view = inflater.inflate(R.layout.fragment_album_cover_playlist, container, false);
        // Binding must come before initViews, which looks up children of the bound searchView.
        ButterKnife.bind(this, view);
        initViews();

        // The header must exist before setItems, because setAdapterAndNumberOfTrack writes its
        // bottom text.
        listHeader = new CoverListHeader(getContext());

        // The title starts empty, so a null album, or a null or empty title, leaves both the
        // header top text and the toolbar title unset, since TextUtils.isEmpty treats null as
        // empty.
        String title = "";
        if (album != null) {
            title = album.getTitle();
        } else {
            Log.e(TAG_NAME, "[onCreateView]  album is null !");
        }
        if (!TextUtils.isEmpty(title))
            listHeader.setTopText(album.getTitle());
        // The header is added before setItems attaches the adapter, so it sits above the first
        // track.
        listOfTracks.addHeaderView(listHeader);
        if (!TextUtils.isEmpty(title))
            albumToolbarTitle.setText(album.getTitle());

        // The adapter must exist before setItems, which fills it and sets its refresh delegate.
        adapter = new LibraryTrackAdapter(getContext(), true);
        setItems();

        albumBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the search field is open, back only clears the query, closes the field and
                // restores the toolbar. A second press leaves the screen.
                if (searchView.getVisibility() == View.VISIBLE) {
                    searchView.setVisibility(View.GONE);
                    albumSearch.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    albumToolbarTitle.setVisibility(View.INVISIBLE);
                    // The keyboard is hidden both through the window's soft input mode and
                    // directly through InputMethodManager.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    searchAutoComplete.setText("");
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                } else {
                    // In LibraryActivity the toolbar and tabs are made visible again before the
                    // back stack pops. Other activities besides SearchActivity get no action from
                    // this press.
                    if (getActivity() instanceof LibraryActivity) {
                        LibraryActivity activity = (LibraryActivity) getActivity();
                        activity.toolbarFragment.setVisibility(View.VISIBLE);
                        activity.tabs.setVisibility(View.VISIBLE);
                        activity.fragmentManager.popBackStack();
                    }
                    if (getActivity() instanceof SearchActivity) {
                        SearchActivity activity = (SearchActivity) getActivity();
                        activity.fragmentManager.popBackStack();
                    }

                }
            }
        });
        albumSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the SearchView already expanded and restyles it. The close button starts
                // hidden and disabled, and onQueryTextChange enables it once text is typed.
                searchView.setVisibility(View.VISIBLE);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.onActionViewExpanded();
                albumSearch.setVisibility(View.GONE);
                albumToolbarTitle.setVisibility(View.GONE);
                moreButton.setVisibility(View.INVISIBLE);
                closeButton.setImageResource(R.drawable.ic_close_white_svg);
                closeButton.setEnabled(false);
                closeButton.setVisibility(View.GONE);
                // The built-in magnifier is hidden, and a search icon is drawn instead as the text
                // field's left compound drawable. onQueryTextChange takes that icon away while a
                // query is present.
                ImageView searchIcon = (ImageView)searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
                searchIcon.setVisibility(View.GONE);
                searchAutoComplete.setHintTextColor(getResources().getColor(R.color.light_gray));
                searchAutoComplete.setHint(getResources().getString(R.string.search_activity_search_music));
                searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_svg, 0, 0, 0);
                searchAutoComplete.setTextColor(Color.WHITE);
                // This listener is set again each time the search opens. Besides clearing the
                // text, it shows the list and hides the no-result label directly, undoing the
                // empty state that setAdapter may have left.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchAutoComplete.setText("");
                        closeButton.setVisibility(View.GONE);
                        closeButton.setEnabled(false);
                        listOfTracks.setVisibility(View.VISIBLE);
                        noResult.setVisibility(View.GONE);
                    }
                });
                View searchplate = (View)searchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
                searchplate.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String stringQuery) {
                // A non-empty query filters the list and drops the header. An empty query restores
                // listForSearch and adds the header back only when the list has none, which keeps
                // it from being added twice.
                if (stringQuery.length() > 0) {
                    searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setEnabled(true);
                    setAdapter(stringQuery);
                    listOfTracks.removeHeaderView(listHeader);
                } else {
                    searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_svg, 0, 0, 0);
                    closeButton.setVisibility(View.GONE);
                    closeButton.setEnabled(false);
                    adapter.setSearchCoverItems(listForSearch, stringQuery);
                    listOfTracks.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    if (listOfTracks != null && listOfTracks.getHeaderViewsCount() == 0)
                        listOfTracks.addHeaderView(listHeader);
                }
                return false;
            }
        });
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
            @Override
            public void OnDeleteTrack(ITrack track) {
                // The track is removed from the adapter's list and the search list, and the header
                // count is rebuilt from what remains.
                Log.d(TAG_NAME, "AlbumCoverPlaylistFragment OnDeleteTrack item::"+adapter.getItems().size());
                adapter.getItems().remove(track);
                listForSearch.remove(track);
                Log.d(TAG_NAME, "AlbumCoverPlaylistFragment OnDeleteTrack item::"+adapter.getItems().size());
                adapter.notifyDataSetChanged();
                String artist = headerArtistName();
                // Counts below two, zero included, use song_plural. For example, one remaining
                // track gives the artist name, " - 1 " and then song_plural. Unlike
                // setAdapterAndNumberOfTrack, the artist name stays even at zero.
                if (adapter.getItems().size() < 2) {
                    listHeader.setBottomText(artist + " - " + adapter.getItems().size() + " " + getResources().getString(R.string.song_plural));
                } else {
                    listHeader.setBottomText(artist + " - " + adapter.getItems().size() + " " + getResources().getString(R.string.songs_plural));
                }
            }

        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen menu item id is passed as action to
                // PopUpUtilities.handleListOfTracks, together with both prepared popup models.
                PopupMenu popup = new PopupMenu(getContext(), moreButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_artist, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        int action = menuItem.getItemId();
                        // With a null album the click only logs, yet still returns true, so the
                        // menu treats the item as handled.
                        if (album == null) {
                            Log.e(TAG_NAME, "[onMenuItemClick] album is null !");
                        } else {

                            String deleteAlbumQuestion = getResources().getString(R.string.popup_delete_format_title,
                                    album.getTitle());
                            String deleteAlbumResultMessage = getResources().getString(R.string.album_string) + " :" + album.getTitle()
                                    + getResources().getString(R.string.has_been_deleted);
                            PopUpModelAddListToPlaylist popUpModelAddListToPlaylist = new PopUpModelAddListToPlaylist(getActivity(),
                                    getContext().getResources().getString(R.string.playlist_add_to_playlist), getContext().getResources()
                                    .getString(R.string.playlist_add), getContext().getResources().getString(R.string.string_cancel),
                                    null, false, -1L, album, null);

                            PopUpUtilities.DeleteDelegateTrackList deleteDelegateTrackList = new PopUpUtilities.DeleteDelegateTrackList() {
                                @Override
                                public void onTrackListDelete() {
                                    // For a non-local album setItems does not reload, so the list
                                    // keeps whatever resetItems leaves. The header is then
                                    // rewritten without the artist name.
                                    adapter.resetItems();
                                   setItems();
                                    int numberOfSongs = adapter.getItems().size();
                                    if (numberOfSongs < 2) {
                                        listHeader.setBottomText(numberOfSongs + " " + getActivity().getString(R.string.song_plural));
                                    } else {
                                        listHeader.setBottomText(numberOfSongs + " " + getActivity().getString(R.string.songs_plural));
                                    }
                                    // Refresh the parent albums fragment
                                    if (parrentFragment != null && parrentFragment.isAdded()) {
                                        if (parrentFragment instanceof AlbumsAllFragment) {
                                            ((AlbumsAllFragment) parrentFragment).setUpNewAdapter();
                                        }else if (parrentFragment instanceof AlbumsLocalFragment){
                                            ((AlbumsLocalFragment) parrentFragment).setUpNewAdapter();
                                        }

                                    }

                                }
                            };

                            // The confirmation listener receives the current adapter items, the
                            // album, the result message and the delegate above, which runs after
                            // the deletion.
                            PopUpModelDeletePlaylist popUpModelDeletePlaylist = new PopUpModelDeletePlaylist(getContext(), deleteAlbumQuestion, getResources().
                                    getString(R.string.positive_answer), getResources().getString(R.string.negative_answer),
                                    PopUpUtilities.getOnTrackListDeleteClickListener(adapter.getItems(), getContext(), deleteDelegateTrackList, deleteAlbumResultMessage, album));
                            PopUpUtilities.handleListOfTracks(adapter.getItems(), action, album, popUpModelAddListToPlaylist,
                                    popUpModelDeletePlaylist, null, null);
                        }
                        return true;
                    }
                });

                popup.show();


            }
        });

        // Records coverBottom's top margin on every layout pass until coverTop reports a positive
        // height. It then stores that height and removes itself. setItems gives coverTop an
        // explicit height from a dimension resource, which ends the listening.
        coverBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams paramsCoverTop = (RelativeLayout.LayoutParams) coverTop.getLayoutParams();
                RelativeLayout.LayoutParams paramsCoverBottom = (RelativeLayout.LayoutParams) coverBottom.getLayoutParams();
                if (paramsCoverBottom != null)
                    coverBottomTopMargin = paramsCoverBottom.topMargin;

                if (paramsCoverTop.height > 0) {
                    coverTopMargin = paramsCoverTop.height;
                    coverBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The cast assumes the host activity is a BaseActivity. The refresh reruns setItems only
        // while the fragment is added, because setItems needs a context and resources.
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                if (isAdded()) {
                    setItems();
                }
            }
        });


        if (getActivity() != null) {
            // Each broadcast with this action reruns setItems. The registration is undone in
            // onDestroyView, so every new view registers again.
            getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
        }

        // Tapping a row while the search field is open takes focus away from the field.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchView.getVisibility() == View.VISIBLE){
                    searchView.clearFocus();
                    searchView.setFocusable(false);
                }
            }
        });

        return view;
    }

    private void initViews() {
        // These are the appcompat ids of the SearchView's text field and close button.
        searchAutoComplete = (SearchView.SearchAutoComplete)searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        closeButton = (ImageView)searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
    }

    /**
     * Created with the instance, so register and unregister always use the same receiver object.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setItems();
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Scroll events are subscribed on attach and dropped on detach, but onScreenScroll ignores
        // them.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).addScreenScrollListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).removeScreenScrollListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any keyboard left open from an earlier screen is hidden whenever the view exists on
        // resume.
        if (isAdded() && getView() != null) {
            InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(),0);
        }

        // create() never sets arguments, so the player panel collapses only when some caller
        // supplied "album_collapsed" as true.
        if (getArguments() != null) {
           boolean collapsedPlay = getArguments().getBoolean("album_collapsed", false);
            if (collapsedPlay){
                ((BaseActivity)getActivity()).setSlidingUpPlayerLayoutState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }

        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
    }


    /**
     * The artist comes from the album's own name, then a DB lookup by album, then the "unknown"
     * string.
     */
    private String headerArtistName() {
        String artist;
        if (album != null) {
            // An album whose artist name is null or empty, for example "", falls through to the DB
            // lookup.
            if (album.getArtistName() != null && !album.getArtistName().isEmpty()) {
                artist = album.getArtistName();
            } else {
                artist = DBController.getInstance().getArtistNameFromAlbum(album);
                if (artist == null || artist.isEmpty()) {
                    artist = getContext().getResources().getString(R.string.string_artist_unknown);
                }
            }
        } else {
            artist = getContext().getResources().getString(R.string.string_artist_unknown);
        }
        return artist;
    }

    /**
     * The header reads "Artist - 1 song" for one track, "Artist - 3 songs" for three, and just
     * "0 songs" when empty.
     */
    public void setAdapterAndNumberOfTrack(LibraryTrackAdapter adapter, List<ITrack> listTracks) {
        listOfTracks.setAdapter(adapter);
        String artist = headerArtistName();

        // Resources are read only while the fragment is added, because a detached fragment cannot
        // supply them.
        if (isAdded()) {
            if (listTracks.size() < 2) {
                if(getActivity() != null) {
                    listHeader.setBottomText(artist + " - " + listTracks.size() + " " + getResources().getString(R.string.song_plural));
                }
                // With zero tracks the text just written is overwritten, so the artist name
                // disappears.
                if (listTracks.size() == 0) {
                    listHeader.setBottomText(listTracks.size() + " " + getResources().getString(R.string.song_plural));
                }

            }
            else
                listHeader.setBottomText(artist + " - " + listTracks.size() + " " + getResources().getString(R.string.songs_plural));
        }
    }

    /**
     * Only local albums reload from the DB. For other albums the adapter keeps its current items.
     * listForSearch is refilled from the adapter's items, the same tracks that a delete removes, so
     * the filter always searches the full album and not the last filtered result.
     */
    private void setItems() {
        if (album != null && album.isLocal()) {
            // Here listOfTracks is the local track list, which shadows the ListView field of the
            // same name.
            List<ITrack> listOfTracks = DBController.getInstance().getTracksByAlbum(album);
            adapter.setItems(listOfTracks);

            // listForSearch is refilled only after the adapter holds the new list. It copies
            // adapter.getItems() rather than the local list.
            setAdapterAndNumberOfTrack(adapter, listOfTracks);
            listForSearch.clear();
            listForSearch.addAll(adapter.getItems());
        } else if (album == null) {
            Log.e(TAG_NAME, "[setItems] album is null !");
        }
        // The delegate is replaced on every setItems call. It removes a track the same way the
        // delete delegate does, but writes the count without the artist name and also refreshes
        // the parent fragment.
        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {
                Log.d(TAG_NAME, "AlbumCoverPlaylistFragment onRefresh item::"+adapter.getItems().size());
                adapter.getItems().remove(track);
                listForSearch.remove(track);
                Log.d(TAG_NAME, "AlbumCoverPlaylistFragment onRefresh item::"+adapter.getItems().size());
                adapter.notifyDataSetChanged();
                int numberOfSongs = adapter.getItems().size();
                if (numberOfSongs < 2) {
                    listHeader.setBottomText(numberOfSongs + " " + getActivity().getString(R.string.song_plural));
                } else {
                    listHeader.setBottomText(numberOfSongs + " " + getActivity().getString(R.string.songs_plural));
                }
                // Refresh the parent albums fragment
                if (parrentFragment != null && parrentFragment.isAdded()) {
                    if (parrentFragment instanceof AlbumsAllFragment) {
                        ((AlbumsAllFragment) parrentFragment).setUpNewAdapter();
                    }else if (parrentFragment instanceof AlbumsLocalFragment){
                        ((AlbumsLocalFragment) parrentFragment).setUpNewAdapter();
                    }

                }

            }
        });
        RelativeLayout.LayoutParams paramsCoverTop = (RelativeLayout.LayoutParams) coverTop.getLayoutParams();

        // The cover area uses cover_image_height when the album yields an image request, and
        // default_image_height otherwise.
        if (album != null && album.loadImage(getContext()) != null) {
            paramsCoverTop.height = (int) getResources().getDimension(R.dimen.cover_image_height);
            coverTop.setLayoutParams(paramsCoverTop);
        } else {
            paramsCoverTop.height = (int) getResources().getDimension(R.dimen.default_image_height);
            coverTop.setLayoutParams(paramsCoverTop);
        }

       if (album != null && album.loadImage(getContext()) != null) {
            // Picasso's fit() waits until albumImg is measured, then scales the image to it, and
            // centerCrop fills the view.
            album.loadImage(getContext()).fit().centerCrop().into(albumImg);
           coverImage = album.loadImage(getContext());
        } else {
           Resources resources = getContext().getResources();
           // The status bar height is looked up by its system dimension name and applied as top
           // padding to the default image.
           int statusBar = resources.getIdentifier("status_bar_height","dimen","android");
           albumImg.setPadding(0, resources.getDimensionPixelSize(statusBar),0, 0);
           albumImg.setImageResource(Utilities.getDefaultAlbumImage());
        }
    }


    /**
     * Scroll notifications from BaseActivity arrive here and are ignored.
     */
    @Override
    public void onScreenScroll(float scroll, boolean canScroll) {


    }

    /**
     * Filters by case-insensitive substring match. For example, the query "Ro" matches "Rock" and
     * "Hero", and tracks with null titles are skipped. With no match the list is hidden and the
     * no-result label shown, while the adapter keeps its previous items.
     */
    public void setAdapter(String stringQuery) {

        List<ITrack> searchList = new ArrayList<>();
        if(listForSearch != null) {
            for (int i = 0; i < listForSearch.size(); i++) {
                ITrack track = listForSearch.get(i);
                if (track != null && track.getTitle() != null) {
                    if (track.getTitle().toLowerCase()
                            .contains(stringQuery.toLowerCase()))
                        searchList.add(track);
                }
            }
        }

        if (searchList.size() > 0) {
            adapter.setSearchCoverItems(searchList, stringQuery);
            listOfTracks.setAdapter(adapter);
            listOfTracks.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
        } else {
            listOfTracks.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        }
        // Runs whether or not anything matched, so the equalizer animation state is updated for
        // the new rows.
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity()!= null){
            // Paired with the registration in onCreateView.
            getActivity().unregisterReceiver(trackListUpdateReceiver);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static even when a later create() call set it for another instance.
        parrentFragment = null;
    }
}
