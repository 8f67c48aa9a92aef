/*
 * Shows one genre's tracks under a cover picture. onCreateView binds the views, uses the first
 * track with artwork as the cover, adds a header with the genre name and track count, and fills a
 * LibraryTrackAdapter from DBController. The delete and refresh callbacks remove a track from the
 * adapter's list, update the header count and ask the shared genresFragment to rebuild its grid.
 * The back button shows the LibraryActivity tabs and toolbar again, which GenresFragment hid on
 * entry, and then pops the back stack. The lifecycle hooks pair registration with the activity's
 * scroll listeners and with the adapter's equalizer animation map.
 */
package com.cyrero.music5.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackAdapter;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.gui.view.CoverListHeader;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Shows one genre's tracks under a cover image, with back, search and overflow actions. The genre
 * comes from create, which also sets the parent grid in a static field.
 */
public class GenreCoverPlaylistFragment extends Fragment implements IScreenScrollListener {

    /**
     * Used both as the log tag and as the key this screen uses in the adapter's equalizer
     * animation map in onResume and onPause.
     */
    public static final String TAG_NAME = GenreCoverPlaylistFragment.class.getSimpleName();

    @BindView(R.id.genre_cover_img)
    ImageView genreImg;
    @BindView(R.id.genre_cover_back)
    ImageView genreBack;
    @BindView(R.id.genre_cover_list_of_tracks)
    ListView listOfTracks;
    @BindView(R.id.mini_player_container_fragment)
    LinearLayout miniPlayerContainer;
    @BindView(R.id.genre_cover_search)
    ImageView genreSearchButton;
    @BindView(R.id.genre_cover_more)
    ImageView genreCoverMoreButton;
    @BindView(R.id.genreCoverTopHolder)
    RelativeLayout coverTop;
    @BindView(R.id.genreCoverBottomHolder)
    LinearLayout coverBottom;
    @BindView(R.id.genreToolbar)
    LinearLayout genreToolbar;
    @BindView(R.id.genreCoverToolbarTitle)
    TextView genreToolbarTitle;
    /**
     * This instance's genre, given by create and saved with the fragment's state.
     */
    public IGenre genre;
    /**
     * Static, so it is shared by every instance: the latest create call wins, and each open
     * instance's delete and refresh callbacks call setAdapter on that one grid.
     */
    public static GenresFragment genresFragment;
    /**
     * onCreateView sets this to true just before testing it, so the tracks are always loaded from
     * DBController there.
     */
    public static boolean local;
    CoverListHeader listHeader;
    /**
     * Picasso request for the first track that has artwork. It stays null when no track has any,
     * which triggers the default image, and it is handed on to SearchCoverFragment as the cover.
     */
    RequestCreator coverImg;
    LibraryTrackAdapter adapter;
    /**
     * Tracks last loaded from DBController. The popup menu actions send this list to
     * PlayerController, and the activity refresh callback reloads it.
     */
    List<ITrack> items;
    private MiniPlayerFragment fragment = null;
    private boolean disableScroll = false;
    private int maxItemNeedUpdate = 0;
    private int minMargin = 0;
    /**
     * Filled once by the global layout listener in onCreateView, after layout first gives
     * coverBottom a positive top margin.
     */
    private int coverTopMargin;
    private int firstHeadHeight = 0;
    private int trackItemHeight = 0;
    private int statusBarHeight = 0;
    private boolean enableAlbumArtUpScroll;


    /**
     * Sets the static parent grid and the new instance's genre. onCreateView reads them, so create
     * must run before this fragment's view is built.
     */
    public static GenreCoverPlaylistFragment create (IGenre item, GenresFragment fragment) {
        genresFragment = fragment;
        GenreCoverPlaylistFragment instance = new GenreCoverPlaylistFragment();
        instance.genre = item;
        return instance;
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so create does
     * not run and genre would be null without this restore.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            genre = savedInstanceState.getParcelable("genre");
        }
    }

    /**
     * The "genre" key must match the one read in onCreate, and putParcelable requires the genre
     * value to be Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("genre", genre);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View result = inflater.inflate(R.layout.fragment_genre_cover_playlist, container, false);
        // Fills the @BindView fields, so it must run before any view field is used below.
        ButterKnife.bind(this, result);

        // Takes the first track whose loadImage is non-null and stops there. For example, with
        // tracks A (no art), B (art) and C (art), B's image becomes the cover.
        for(ITrack track : DBController.getInstance().getTracksByGenre(genre)){
            if(track.loadImage(getContext()) != null){
                coverImg = track.loadImage(getContext());
                track.loadImage(getContext()).fit().centerCrop().into(genreImg);
                break;
            }
        }

        // Covers a genre with no tracks as well as one where no track has artwork.
        if (coverImg==null){
            genreImg.setImageResource(Utilities.getDefaultAlbumImage());

        }
        // The header is added before listOfTracks.setAdapter below, the order that older ListView
        // versions require for header views.
        createAndAddListHeader();
        updateImageSize();
        adapter = new LibraryTrackAdapter(getContext());
        listOfTracks.setAdapter(adapter);
        local = true;

        if (local) {
            items = DBController.getInstance().getTracksByGenre(genre);

            adapter.setItems(items);
        }

        // Runs when the adapter deletes a track. It drops the track from the shown list, rebuilds
        // the parent genre grid so its counts change, and rewrites the header count.
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
            @Override
            public void OnDeleteTrack(ITrack track) {
                Log.d(TAG_NAME, "GenreCoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                adapter.getItems().remove(track);
                Log.d(TAG_NAME, "GenreCoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                adapter.notifyDataSetChanged();
                genresFragment.setAdapter();
                // Counts below 2 take the singular string. For example, with 2 tracks, one delete
                // leaves 1 and the header shows "1" plus song_plural.
                if (adapter.getItems().size() < 2) {
                    listHeader.setBottomText(adapter.getItems().size() + " " + getResources().getString(R.string.song_plural));
                } else {
                    listHeader.setBottomText(adapter.getItems().size() + " " + getResources().getString(R.string.songs_plural));
                }
            }
        });


        // Casts to LibraryActivity, so this screen assumes it is hosted there, and undoes the tab
        // and toolbar hiding done by GenresFragment's enterItem.
        genreBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryActivity activity = (LibraryActivity)getActivity();
                activity.toolbarFragment.setVisibility(View.VISIBLE);
                activity.tabs.setVisibility(View.VISIBLE);
                activity.fragmentManager.popBackStack();
            }
        });
        genreSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager;

                fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Queries the genre's tracks afresh rather than passing items, and adds the cover
                // request and the GENRE mode. The back-stack entry lets back return to this
                // screen.
                Fragment fragment = SearchCoverFragment.create(DBController.getInstance().getTracksByGenre(genre),coverImg, SearchCoverFragment.GENRE);
                ft.replace(R.id.library_activity_container, fragment);
                ft.addToBackStack("searchCover");
                ft.commit();
            }
        });
        genreCoverMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), genreCoverMoreButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_genre, popup.getMenu());

                //Listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch(id){
                            // Each menu action passes the current items list to PlayerController.
                            case R.id.shuffle :
                                PlayerController.getInstance().setListAndPlayItShuffled(items);
                                break;
                            case R.id.play_next:
                                PlayerController.getInstance().addListAfterCurrentPlayingTrack(items);
                                break;
                            case R.id.add_to_playlist:
                                // Offers the whole genre (the genre argument) for adding to a
                                // playlist, with localized title, confirm and cancel labels.
                                AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getContext().getResources().getString(R.string.playlist_add_to_playlist), getContext().getResources().getString(R.string.playlist_add),
                                        getContext().getResources().getString(R.string.string_cancel), null,
                                        false, -1, genre,null);
                                break;
                            case R.id.add_to_end_of_queue:
                                PlayerController.getInstance().addListToEndOfCurrentPlayingList(items);
                                break;
                        };
                        return true;
                    }
                });

                popup.show();
            }
        });

        // Layout can run several times before the margin is set. The listener keeps firing until
        // coverBottom has a positive top margin, stores it, then removes itself.
        coverBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) coverBottom.getLayoutParams();
                if(parms.topMargin > 0){
                    coverTopMargin = parms.topMargin;
                    coverBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        ((BaseActivity)getActivity()).setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                // The callback stays set on the activity after this fragment leaves, so isAdded
                // skips the reload when it is not attached.
                if (isAdded()) {
                    items = DBController.getInstance().getTracksByGenre(genre);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Same steps as the delete delegate, but the parent grid is rebuilt after the header text
        // is updated, and the strings come from the activity.
        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {
                Log.d(TAG_NAME, "GenreCoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                adapter.getItems().remove(track);
                Log.d(TAG_NAME, "GenreCoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                adapter.notifyDataSetChanged();
                int numberOfItems = adapter.getItems().size();
                if (numberOfItems < 2) {
                    listHeader.setBottomText(numberOfItems + " " + getActivity().getString(R.string.song_plural));
                } else {
                    listHeader.setBottomText(numberOfItems + " " + getActivity().getString(R.string.songs_plural));
                }
                genresFragment.setAdapter();
            }
        });

        return result;
    }


    /**
     * The count comes from genre.getNumberOfTracks rather than the adapter list, and 0 or 1 takes
     * the singular string. The header is also the first row of listOfTracks.
     */
    private void createAndAddListHeader() {
        listHeader = new CoverListHeader(getContext());
        listHeader.setTopText(genre.getName());
        genreToolbarTitle.setText(genre.getName());

        if (genre.getNumberOfTracks() < 2){
             listHeader.setBottomText(genre.getNumberOfTracks() + " " + getResources().getString(R.string.song_plural));
        } else {
             listHeader.setBottomText(genre.getNumberOfTracks() + " " + getResources().getString(R.string.songs_plural));
        }
        listOfTracks.addHeaderView(listHeader);
    }

    /**
     * Only a genre with its own image is resized: the width becomes the full system screen width
     * in pixels and the height becomes 250 dp converted by Utilities.dpToPx.
     */
    private void updateImageSize() {
        if (genre.hasGenreImage()) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) genreImg.getLayoutParams();
            params.width = screenWidth;
            params.height = Utilities.dpToPx(250);
            genreImg.setLayoutParams(params);
        }


    }

    @Override
    public void onScreenScroll(float deltaY, boolean inCollapsed) {

    }

    /**
     * Registers with BaseActivity's scroll listeners. onDetach removes the same instance, so the
     * two calls pair up.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).addScreenScrollListener(GenreCoverPlaylistFragment.this);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).removeScreenScrollListener(GenreCoverPlaylistFragment.this);
        }
    }

    /**
     * Relies on the adapter created in onCreateView. onPause removes the same TAG_NAME entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
    }
}
