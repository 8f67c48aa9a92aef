/*
 * Shows one artist's tracks below a cover image and a header with the track count, with a search
 * field in the toolbar that filters those tracks by title. onCreateView binds the views, fills the
 * list through setItems and wires the back, search, more-menu and delete callbacks. setItems
 * reloads the artist's tracks from the database and then either refills the adapter or reapplies
 * the current filter. listForSearch holds the unfiltered tracks that setAdapter filters, so it is
 * refreshed whenever the adapter's list is replaced. A broadcast receiver and the activity's
 * refresh callback both re-run setItems.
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
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackAdapter;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.gui.view.CoverListHeader;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a screen scroll listener with a BaseActivity host from onAttach to onDetach.
 */
public class ArtistCoverPlaylistFragment extends Fragment  implements IScreenScrollListener {

    /**
     * Compared with the size of the player's current list in onResume to decide whether the player
     * panel should be hidden.
     */
    private static final int QUEUE_EMPTY_SIZE = 0;

    /**
     * ButterKnife fills these bound views in onCreateView, so they are null before it runs and
     * must not be touched earlier.
     */
    @BindView(R.id.artist_cover_img)
    ImageView artistImg;
    @BindView(R.id.artist_cover_list_of_tracks)
    ListView listOfTracks;
    @BindView(R.id.artistToolbar)
    LinearLayout artistToolbar;
    @BindView(R.id.artistCoverToolbarTitle)
    TextView artistToolbarTitle;
    @BindView(R.id.artist_cover_back)
    ImageView artistBack;
    @BindView(R.id.artist_cover_search)
    ImageView artistSearch;
    /**
     * Hidden until the search icon is tapped, so its visibility works as the search-mode flag for
     * the back button, setItems and the item click listener.
     */
    @BindView(R.id.fragment_artist_cover_edit_text)
    SearchView searchView;
    @BindView(R.id.mini_player_container_fragment)
    LinearLayout miniPlayerContainer;
    @BindView(R.id.artist_cover_more)
    ImageView moreButton;
    @BindView(R.id.artistCoverTopHolder)
    RelativeLayout coverTop;
    @BindView(R.id.artistCoverBottomHolder)
    LinearLayout coverBottom;
    /**
     * Shown in place of the list when a query matches no title.
     */
    @BindView(R.id.fragment_artist_search_no_result)
    TextView noResult;

    /**
     * Holds the first positive top margin of coverBottom, recorded by the global layout listener
     * in onCreateView.
     */
    private int coverTopMargin;

    /**
     * Inner views of the support SearchView, found through its standard ids in initViews; the
     * search icon's listener looks up closeButton again each time search opens.
     */
    SearchView.SearchAutoComplete searchAutoComplete;
    ImageView closeButton;

    /**
     * This instance's artist, given by create() and saved with the fragment's state.
     */
    public IArtist artist;

    public static final String TAG_NAME = ArtistCoverPlaylistFragment.class.getSimpleName();

    /**
     * Created in onCreateView before setItems runs, because setItems, setAdapter and the menu
     * actions all use it.
     */
    LibraryTrackAdapter adapter;

    /**
     * Holds the image request that last loaded the cover into artistImg.
     */
    RequestCreator coverImage;

    /**
     * Added as the list header, taken off while a non-empty query is active and added back when
     * the query is cleared; its bottom text shows the track count.
     */
    CoverListHeader listHeader;

    ArtistCoverPlaylistFragment artistFragment;

    private MiniPlayerFragment fragment = null;

    /**
     * Static, so a later create() call replaces it. Only an ArtistsLocalFragment parent is told to
     * rebuild its list after tracks are removed.
     */
    private static Fragment parrentFragment;

    /**
     * Unfiltered tracks for the search; setAdapter filters this list, so removing a deleted track
     * here keeps it out of later search results.
     */
    List<ITrack> listForSearch=new ArrayList<>();

    /**
     * Gives the new instance its artist and stores the parent in a static field, because nothing
     * goes into the fragment's arguments.
     */
    public static ArtistCoverPlaylistFragment create(IArtist artistItem, Fragment artistsFragment) {
        // Because the field is static, a later create() call also changes the parent that earlier
        // instances notify.
        parrentFragment = artistsFragment;
        ArtistCoverPlaylistFragment instance = new ArtistCoverPlaylistFragment();
        instance.artist = artistItem;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is recreated from saved state, create() is not called again, so the
        // artist is read back from the bundle under the key written in onSaveInstanceState.
        if (savedInstanceState != null) {
            artist = savedInstanceState.getParcelable("artist");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelable takes a Parcelable, so IArtist instances stored here must be Parcelable.
        outState.putParcelable("artist", artist);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_artist_cover_playlist, container, false);
        // Binding must come before initViews, which looks up the inner views of the bound
        // searchView.
        ButterKnife.bind(this,view);

        initViews();

        artistFragment = this;

        listHeader = new CoverListHeader(getContext());

        // With no artist, the toolbar title and header text stay empty.
        if (artist != null) {
            artistToolbarTitle.setText(artist.getName());
            listHeader.setTopText(artist.getName());
        }

        // The header is added before setItems gives the list its adapter, because on older
        // platform versions ListView rejects a header added after setAdapter.
        listOfTracks.addHeaderView(listHeader);

        adapter = new LibraryTrackAdapter(getContext());
        // setItems needs the adapter created on the line above.
        setItems();

        artistBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In search mode, back leaves search instead of the screen: clearing the query
                // fires onQueryTextChange with empty text, which restores the full list and the
                // header.
                if (searchView.getVisibility() == View.VISIBLE) {
                    searchView.setQuery("", false);
                    searchView.setVisibility(View.GONE);
                    artistSearch.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    artistToolbarTitle.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    // Outside search mode, back pops this fragment; in a LibraryActivity it first
                    // shows the activity's toolbar and tabs again.
                    if (getActivity() instanceof LibraryActivity) {
                        LibraryActivity activity = ((LibraryActivity) getActivity());
                        activity.toolbarFragment.setVisibility(View.VISIBLE);
                        activity.tabs.setVisibility(View.VISIBLE);
                        activity.fragmentManager.popBackStack();
                    }

                    if (getActivity() instanceof SearchActivity) {
                        SearchActivity activity = ((SearchActivity) getActivity());
                        activity.fragmentManager.popBackStack();
                    }
                }
            }
        });

        artistSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search field and hides the toolbar title and icons; the close button
                // starts hidden and disabled, and onQueryTextChange shows it once text is typed.
                searchView.setVisibility(View.VISIBLE);

                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.onActionViewExpanded();

                artistSearch.setVisibility(View.GONE);
                artistToolbarTitle.setVisibility(View.GONE);
                moreButton.setVisibility(View.INVISIBLE);
                closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setImageResource(R.drawable.ic_close_white_svg);
                closeButton.setEnabled(false);
                closeButton.setVisibility(View.GONE);

                ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
                searchIcon.setVisibility(View.GONE);

                // Gives the inner text field a light-gray hint, white text and a white search icon
                // drawn on its left.
                searchAutoComplete.setHintTextColor(getResources().getColor(R.color.light_gray));
                searchAutoComplete.setHint(getResources().getString(R.string.search_activity_search_music));
                searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_svg, 0, 0, 0);
                searchAutoComplete.setTextColor(Color.WHITE);

                // Clearing the text fires onQueryTextChange with an empty query, which restores
                // the full list; this listener also shows the list and hides the no-result text
                // directly.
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


                // Multiplying the plate's background by white tints its underline to match the
                // toolbar.
                View searchplate = searchView.findViewById(R.id.search_plate);
                searchplate.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to SearchView's default handling; filtering
                // happens as each character is typed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text filters the tracks through setAdapter and removes the header so
                // that only matches are shown; the inline search icon is dropped while text is
                // present.
                if (newText.length()>0) {
                    searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setEnabled(true);
                    ArtistCoverPlaylistFragment.this.setAdapter(newText);
                    listOfTracks.removeHeaderView(listHeader);

                } else {
                    // Empty text gives the adapter the full listForSearch again; the header is
                    // added back only when the list has none, so repeated empty queries never add
                    // it twice.
                    searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_svg, 0, 0, 0);
                    closeButton.setVisibility(View.GONE);
                    closeButton.setEnabled(false);
                    adapter.setSearchCoverItems(listForSearch,newText);
                    listOfTracks.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    if(listOfTracks!=null && listOfTracks.getHeaderViewsCount()==0){
                        listOfTracks.addHeaderView(listHeader);
                    }
                }
                return false;
            }
        });


        // Removes a deleted track from the adapter's list and from listForSearch, so a later
        // search cannot bring it back.
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
            @Override
            public void OnDeleteTrack(ITrack track) {
                Log.d(TAG_NAME, "ArtistCoverPlaylistFragment OnDeleteTrack item::" + adapter.getItems().size());
                adapter.getItems().remove(track);
                listForSearch.remove(track);
                Log.d(TAG_NAME, "ArtistCoverPlaylistFragment OnDeleteTrack item::" + adapter.getItems().size());
                adapter.notifyDataSetChanged();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(getContext(), moreButton);


                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.popup_menu_artist, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // The question and result messages are built from the artist's
                                // name, and the tracks to delete are fetched from the database
                                // when the menu item is tapped.
                                String deleteQuestion = getResources().getString(R.string.popup_delete_format_title, artist.getName());
                                String deleteResult = getResources().getString(R.string.string_artist) + artist.getName() + getResources().getString(R.string.has_been_deleted);

                                AlertDialogUtilities.showDeleteDialog(getContext(), deleteQuestion,
                                        getResources().getString(R.string.positive_answer), getResources().getString(R.string.negative_answer),
                                        PopUpUtilities.getOnTrackListDeleteClickListener(DBController.getInstance().getTracksByArtist(artist),
                                                getContext(), new PopUpUtilities.DeleteDelegateTrackList() {
                                                    @Override
                                                    public void onTrackListDelete() {
                                                        // After the deletion, the adapter is emptied and
                                                        // reloaded from the database, the header count is
                                                        // updated, and an ArtistsLocalFragment parent
                                                        // rebuilds its list.
                                                        adapter.resetItems();
                                                        setItems();
                                                        int numberOfTracks = adapter.getItems().size();
                                                        // Counts below 2, including 0, use
                                                        // R.string.song_plural; 5 tracks gives "5 " followed
                                                        // by the R.string.songs_plural text.
                                                        if (numberOfTracks < 2) {
                                                            listHeader.setBottomText(numberOfTracks + " " + getActivity().getString(R.string.song_plural));
                                                        } else {
                                                            listHeader.setBottomText(numberOfTracks + " " + getActivity().getString(R.string.songs_plural));
                                                        }
                                                        if(parrentFragment != null && parrentFragment instanceof ArtistsLocalFragment) {
                                                            ((ArtistsLocalFragment)parrentFragment).setUpNewAddapter();
                                                        }
                                                    }
                                                }, deleteResult, artist));

                                break;
                            case R.id.add_to_playlist:
                                AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getContext().getResources().getString(R.string.playlist_add_to_playlist),
                                        getContext().getResources().getString(R.string.playlist_add), getContext().getResources().getString(R.string.string_cancel),
                                        null, false, -1L, artist, null);
                                break;
                            case R.id.add_to_end_of_queue:
                                // These three queue actions pass the adapter's current items to
                                // PlayerController.
                                PlayerController.getInstance().addListToEndOfCurrentPlayingList(adapter.getItems());
                                break;
                            case R.id.play_next:
                                PlayerController.getInstance().addListAfterCurrentPlayingTrack(adapter.getItems());
                                break;
                            case R.id.shuffle:
                                PlayerController.getInstance().setListAndPlayItShuffled(adapter.getItems());
                                break;
                        }
                        // Returning true marks every menu click as handled.
                        return true;
                    }
                });

                popup.show();

            }
        });


        //On listener to know layout top margin
        coverBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes run until coverBottom gets a positive top margin; the first such
                // value is stored and the listener removes itself, while a margin of 0 keeps it
                // listening.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverBottom.getLayoutParams();
                if (params.topMargin > 0) {
                    coverTopMargin = params.topMargin;
                    coverBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        ((BaseActivity)getActivity()).setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                // The activity keeps this callback after setting it, so it can fire when this
                // fragment is no longer added; the guard skips the reload then.
                if (isAdded()) {
                    setItems();
                }
            }
        });

        if (getActivity() != null) {
            // Registered each time a view is created and unregistered in onDestroyView, so there
            // is one registration per view.
            getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
        }

        return view;
    }

    private void initViews() {
        // Both lookups use the support SearchView's own inner view ids.
        searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the removal in onDetach so the host never keeps this fragment as a listener
        // after detach.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addScreenScrollListener(this);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeScreenScrollListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any keyboard left open when the screen comes back.
        if(isAdded() && getView() != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

        // create() sets no arguments, so this block runs only when a caller supplied them. The
        // panel is hidden when nothing plays and the current list exists but is empty; otherwise
        // it is collapsed only if "artist_collapsed" is true.
        if(getArguments() != null) {
            boolean collapsedPlay = getArguments().getBoolean("artist_collapsed", false);

            PlayerController playerController = PlayerController.getInstance();
            if (!playerController.isAnyPlayerPlaying() && playerController.getCurrentPlayingList() != null
                    && playerController.getCurrentPlayingList().size() == QUEUE_EMPTY_SIZE) {
                ((BaseActivity) getActivity()).setSlidingUpPlayerLayoutState(SlidingUpPanelLayout.PanelState.HIDDEN);
            } else if (collapsedPlay) {
                ((BaseActivity) getActivity()).setSlidingUpPlayerLayoutState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }

        // Registers the adapter for the equalizer animation under TAG_NAME; onPause removes it
        // under the same key.
        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
    }

    /**
     * Sets the adapter and writes the header count from list.size() in both branches, whatever
     * artist.getNumberOfTracks() returns. It then copies the adapter's items into listForSearch so
     * that search filters the newest list. It does nothing once the fragment is no longer added.
     */
    public void setAdapterAndNumberOfTrack(LibraryTrackAdapter adapter, List<ITrack> list) {
        if (isAdded()) {
            listOfTracks.setAdapter(adapter);
            if (artist.getNumberOfTracks() == 0) {

                if (list.size() < 2) {
                    listHeader.setBottomText(list.size() + " " + getActivity().getString(R.string.song_plural));
                } else {
                    listHeader.setBottomText(list.size() + " " + getActivity().getString(R.string.songs_plural));
                }
            } else {
                int numberOfTracks = list.size();
                if (numberOfTracks < 2) {
                    listHeader.setBottomText(numberOfTracks + " " + getActivity().getString(R.string.song_plural));
                } else {
                    listHeader.setBottomText(numberOfTracks + " " + getActivity().getString(R.string.songs_plural));
                }
            }
            listForSearch.clear();
            listForSearch.addAll(adapter.getItems());
        }
    }

    /**
     * Reloads the tracks each time the track-list update broadcast arrives; registerReceiver
     * without a handler delivers it on the main thread, so views can be changed here.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            setItems();
        }
    };

    void setItems() {


        int screenWidth;
        // Uses the system display metrics, so the width is the full screen width in pixels.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;

        // The cover is sized to the full screen width and 250 dp high only when the artist has a
        // cover and the data-saver setting allows image downloads.
        if (artist != null && artist.hasCoverImage() && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) artistImg.getLayoutParams();
            params.width = screenWidth;
            params.height = Utilities.dpToPx(250);
            artistImg.setLayoutParams(params);
        }


        // Only local artists load tracks from the database; for other artists the list is left as
        // it is.
        if (artist != null && artist.isLocal()) {

            List<ITrack> items = new ArrayList<>();
            items = DBController.getInstance().getTracksByArtist(artist);
            if (artist != null) {
                // The image loader fits and center-crops the artist image into artistImg; without
                // a request, or when downloads are off, the default large artist image is used.
                RequestCreator creator = artist.loadImage(getContext());
                if (creator != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                    creator.fit().centerCrop().into(artistImg);
                    coverImage = creator;
                } else {
                    artistImg.setImageResource(Utilities.getDefaultArtistImageBig());
                }
            }

            // In search mode the fresh tracks replace listForSearch and the current query is
            // applied again. getQuery() gives empty text rather than null, and since every title
            // contains "", an empty query shows all tracks whose title is not null.
            if (searchView.getVisibility() == View.VISIBLE && searchView.getQuery() != null) {

                listForSearch.clear();
                listForSearch.addAll(items);
                setAdapter(searchView.getQuery().toString());
            } else {

                adapter.setItems(items);
                setAdapterAndNumberOfTrack(adapter, items);
            }
        } else if (artist != null) {
        }

        // Each setItems call replaces this listener. It removes the refreshed track, updates the
        // header count and tells an ArtistsLocalFragment parent to rebuild its list.
        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {
                if (isAdded()) {
                    Log.d(TAG_NAME, "ArtistCoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                    adapter.getItems().remove(track);
                    Log.d(TAG_NAME, "ArtistCoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                    adapter.notifyDataSetChanged();
                    int numberOfTracks = adapter.getItems().size();
                    if (numberOfTracks < 2) {
                        listHeader.setBottomText(numberOfTracks + " " + getActivity().getString(R.string.song_plural));
                    } else {
                        listHeader.setBottomText(numberOfTracks + " " + getActivity().getString(R.string.songs_plural));
                    }

                    if(parrentFragment != null && parrentFragment instanceof ArtistsLocalFragment) {
                        ((ArtistsLocalFragment) parrentFragment).setUpNewAddapter();
                    }
                }
            }
        });

        // Tapping an item while search is open takes focus away from the search field.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.getVisibility() == View.VISIBLE) {
                    searchView.clearFocus();
                    searchView.setFocusable(false);
                }
            }
        });
    }

    @Override public void onScreenScroll(float scrollRatio, boolean scrollAtLeft) {
    }

    private void updateMinMargin() {

    }

    private void initLayoutValuesForCalculateScroll() {

    }

    /**
     * Filters listForSearch by a case-insensitive substring of the title; items or titles that are
     * null are skipped. For example "LOVE" matches "Lovely Day", because both are lowercased.
     */
    public void setAdapter(String newText) {
        List<ITrack> filterList=new ArrayList<>();
        if(listForSearch != null) {
            for (ITrack item : listForSearch) {
                if (item != null && item.getTitle() != null) {
                    if (item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        filterList.add(item);
                    }
                }
            }
        }
        // With matches, the adapter gets the filtered list and the query; with none, the list is
        // hidden and noResult is shown, and the adapter keeps its earlier items.
        if(filterList.size()>0){
            adapter.setSearchCoverItems(filterList,newText);
            listOfTracks.setAdapter(adapter);
            listOfTracks.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
        }else{
            listOfTracks.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        }
        // Runs for both outcomes, after the shown list has changed.
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Balances the registration made in onCreateView; each view creation registers the
            // receiver again.
            getActivity().unregisterReceiver(trackListUpdateReceiver);
        }
    }
}
