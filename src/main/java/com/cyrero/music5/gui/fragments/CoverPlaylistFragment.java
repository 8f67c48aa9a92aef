/*
 * Shows one playlist as a collapsible cover header above a track list, with in-list title search,
 * a favorite button, a popup menu that queues or copies the tracks, and a back button that first
 * closes the search. The static create method stores the playlist and fragment manager.
 * onCreateView binds views, measures the cover's full height once and adds a list header.
 * onViewCreated builds the PlaylistTrackAdapter and wires every listener. While attached to a
 * BaseActivity, the fragment receives screen scroll deltas in onScreenScroll, which resize the
 * cover between the bound image's height and the measured full height.
 */
package com.cyrero.music5.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.PlaylistTrackAdapter;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.gui.view.CoverListHeader;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.ListScrollStateListener;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a screen scroll listener only between onAttach and onDetach, and only when the
 * host activity is a BaseActivity, so onScreenScroll receives no calls at any other time.
 */
public class CoverPlaylistFragment extends Fragment implements IScreenScrollListener {
    public static final String TAG_NAME = CoverPlaylistFragment.class.getSimpleName();
    /**
     * This is static, so each call to create overwrites it for every instance; each instance reads
     * it only when onViewCreated builds its adapter.
     */
    private static boolean isFeaturedPlaylist = false;
    /**
     * This is static and set by each call to create; the back button resumes this fragment after
     * popping the back stack.
     */
    static PlaylistFragment parrentFragment;
    private static final String TAG = "CoverPlaylistFragment";
    private MiniPlayerFragment fragment = null;
    public IPlaylist playlistItem;
    public PlaylistTrackAdapter adapter;
    /**
     * Copied from the playlist in create and read by both fan-count text builders, so it does not
     * change when the track list shrinks.
     */
    public int numberOfFans;
    RequestCreator coverImage;
    /**
     * Chooses between the filled and outlined heart icons, and decides whether a tap asks for
     * removal or adds the playlist; this class only reads it.
     */
    boolean favorite;
    /**
     * The SearchView's own close button and text field, found by their platform ids in
     * onCreateView; the search button's listener needs both to be set already.
     */
    ImageView closeButton;
    SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * A copy of the adapter's items, taken each time search opens; every keystroke filters this
     * full copy rather than the previous result.
     */
    List<ITrack> listForSearch = new ArrayList<>();
    public FragmentManager fragmentManager;
    @BindView(R.id.cover_playlist_image)
    LinearLayout image;
    @BindView(R.id.cover_playlist_list)
    ListView list;
    @BindView(R.id.cover_playlist_back_button)
    ImageView backButton;
    @BindView(R.id.cover_playlist_image_view)
    ImageView coverImageView;
    @BindView(R.id.coverToolbarTitle)
    TextView albumToolbarTitle;
    @BindView(R.id.cover_playlist_more_button)
    ImageView moreButton;
    @BindView(R.id.cover_playlist_favorite_button)
    ImageView favoriteButton;
    @BindView(R.id.cover_playlist_search_button)
    ImageView searchButton;
    @BindView(R.id.cover_playlist_name)
    TextView name;
    @BindView(R.id.cover_playlist_editor_name)
    TextView editorName;
    @BindView(R.id.cover_playlist_tracks_fans)
    TextView tracksAndFans;
    @BindView(R.id.cover_playlist_fragment_progress_bar)
    FrameLayout progressBar;
    @BindView(R.id.toolbar_view)
    View toolbarView;
    @BindView(R.id.fragment_playlist_cover_edit_text)
    SearchView searchView;
    @BindView(R.id.fragment_playlist_search_no_result)
    TextView noResult;
    @BindView(R.id.coverTopHolder)
    FrameLayout coverTop;
    @BindView(R.id.list_header_cover_playlist_fragment)
    LinearLayout listHeader;
    /**
     * The cover's full height, measured once after the first non-zero layout and used as the upper
     * limit in onScreenScroll; it stays 0 until that layout.
     */
    private int coverTopHeight;
    private CoverListHeader mListHeader;
    /**
     * True only while the list's last scroll state reported it at the top; this gates growing the
     * cover on positive scroll.
     */
    private boolean enableAlbumArtUpScroll;

    /**
     * The playlist must be non-null, because its fan count is read at once; the fragment manager
     * is later used to pop the back stack.
     */
    public static CoverPlaylistFragment create(IPlaylist item, FragmentManager fm, PlaylistFragment playlistFragment, boolean isFeatured) {
        parrentFragment = playlistFragment;
        isFeaturedPlaylist = isFeatured;
        CoverPlaylistFragment f = new CoverPlaylistFragment();
        f.playlistItem = item;
        f.numberOfFans = item.getNumberOfFans();
        f.fragmentManager = fm;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_cover_playlist, container, false);
        // Keeps the soft keyboard hidden when this screen takes the window, even though it
        // contains a SearchView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ButterKnife.bind(this, rootView);
        // The header stays hidden until a search query is cleared back to empty.
        listHeader.setVisibility(View.GONE);

        // The height is 0 before the first layout pass, so the listener waits for a positive value
        // and then removes itself; later resizing by onScreenScroll therefore never overwrites the
        // recorded full height.
        coverTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (coverTop.getHeight() > 0) {
                    coverTopHeight = coverTop.getHeight();
                    coverTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        // The header view is added here, before onViewCreated attaches the adapter.
        mListHeader = new CoverListHeader(getContext());
        list.addHeaderView(mListHeader);
        list.setOnScrollListener(new ListScrollStateListener() {
            @Override
            public void onStateChanged(ListScrollStates state) {
                // isListAtTopPosition is inherited from ListScrollStateListener; copying it on
                // each state change lets onScreenScroll allow growing the cover only at the top.
                enableAlbumArtUpScroll = (isListAtTopPosition);
            }
        });

        if (favorite) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_full_white);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border_white);
        }
        // Uses the appcompat SearchView's internal ids, so these lookups depend on that widget's
        // layout.
        closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addScreenScrollListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeScreenScrollListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With no playlist, no adapter is created and none of the buttons get listeners.
        if (playlistItem != null) {
            adapter = new PlaylistTrackAdapter(getContext(), playlistItem, isFeaturedPlaylist);
            // Only a non-empty track list fills the adapter, attaches it, hides the progress bar
            // and sets the texts; otherwise the progress bar stays visible and the list has no
            // adapter, but the listeners below are still wired.
            if (playlistItem.getTracksList() != null && !(playlistItem.getTracksList().isEmpty())) {
                adapter.setItems(playlistItem.getTracksList());
                list.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                name.setText(playlistItem.getTitle());
                // The cover loads only when the playlist supplies an image request and the data
                // saver allows image downloads; otherwise the default album art is shown.
                if (playlistItem.loadImage(getActivity()) != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                    playlistItem.loadImage(getActivity()).fit().centerCrop().into(coverImageView);
                    coverImage = playlistItem.loadImage(getActivity());
                } else {
                    coverImageView.setImageResource(Utilities.getDefaultAlbum());
                }

                editorName.setText(playlistItem.getCreatorName());

                tracksAndFans.setText(generateTrackAndFanString());

                albumToolbarTitle.setText(playlistItem.getTitle());
                mListHeader.setTopText(playlistItem.getTitle());
                mListHeader.setBottomText(playlistItem.getCreatorName());
                mListHeader.setBottomRightText(generateTrackAndFanString());
            }
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal asks for confirmation first; the cancel button has no listener and
                    // only dismisses the dialog, while adding happens without a prompt.
                    if (favorite) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                        dialog.setMessage(getResources().getString(R.string.are_you_sure_remove) + " " +
                                playlistItem.getTitle() + " " + getResources().getString(R.string.from_your_library));
                        dialog.setNegativeButton(getResources().getString(R.string.string_cancel), null);
                        dialog.setPositiveButton(getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                handleDeleteFavorite();
                            }
                        });
                        dialog.create();
                        dialog.show();
                    } else {
                        handleAddFavorite();
                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(getContext(), moreButton);
                    popup.getMenuInflater().inflate(R.menu.popup_menu_featured, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Every menu choice first stores each track in the database and
                            // collects the stored copy found by its original id, so the player and
                            // the playlist dialog get database-backed tracks; a null track list
                            // yields an empty list.
                            int id = item.getItemId();
                            List<ITrack> tracks = new ArrayList<>();
                            if (playlistItem.getTracksList() != null) {
                                for (ITrack track : playlistItem.getTracksList()) {
                                    DBController.getInstance().createTrack(track);
                                    tracks.add(DBController.getInstance().getTrackByOrigId(track));
                                }
                            }
                            switch (id) {
                                case R.id.play_next:
                                    PlayerController.getInstance().addListAfterCurrentPlayingTrack(tracks);
                                    break;
                                case R.id.add_to_playlist:
                                    // The tracks are wrapped in a new device playlist so the
                                    // add-to-playlist dialog can take them as a single playlist.
                                    IPlaylist p = new PlaylistDevice();
                                    p.setTracksList(tracks);
                                    AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.playlist_add_to_playlist),
                                            getResources().getString(R.string.string_ok),
                                            getResources().getString(R.string.string_cancel),
                                            null, false, -1L, p, null);
                                    break;
                                case R.id.add_to_end_of_queue:
                                    PlayerController.getInstance().addListToEndOfCurrentPlayingList(tracks);
                                    break;

                            }

                            // Returns true for every item, so the click counts as handled even for
                            // ids the switch does not match.
                            return true;
                        }
                    });

                    popup.show();
                }
            });
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh copy is taken each time, so tracks removed through onRefresh before
                    // opening search do not show up in the results.
                    listForSearch.clear();
                    listForSearch.addAll(adapter.getItems());
                    searchView.setVisibility(View.VISIBLE);
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                    searchButton.setVisibility(View.GONE);
                    toolbarView.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);
                    // The close button stays hidden and disabled until the query has text; the
                    // query listener shows it again.
                    closeButton.setImageResource(R.drawable.ic_close_white_svg);
                    closeButton.setEnabled(false);
                    closeButton.setVisibility(View.GONE);
                    ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
                    searchIcon.setVisibility(View.GONE);

                    searchAutoComplete.setHintTextColor(getResources().getColor(R.color.light_gray));
                    searchAutoComplete.setHint(getResources().getString(R.string.search_activity_search_music));


                    // The search icon is drawn as the text field's left drawable instead of the
                    // hidden magnifier view, and onQueryTextChange removes it while text is
                    // present.
                    searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_svg, 0, 0, 0);
                    searchAutoComplete.setTextColor(Color.WHITE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            searchAutoComplete.setText("");
                            closeButton.setVisibility(View.GONE);
                            closeButton.setEnabled(false);
                            list.setVisibility(View.VISIBLE);
                            noResult.setVisibility(View.GONE);

                        }
                    });
                    View searchplate = (View) searchView.findViewById(R.id.search_plate);
                    // A multiply filter with white keeps the search plate's existing colors
                    // unchanged.
                    searchplate.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Non-empty text filters the copy taken when search opened; empty text
                    // restores that full copy with an empty query and shows the header again.
                    if (newText.length() > 0) {
                        searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setEnabled(true);
                        setAdapter(newText);
                        listHeader.setVisibility(View.GONE);
                    } else {
                        searchAutoComplete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white_svg, 0, 0, 0);
                        closeButton.setVisibility(View.GONE);
                        closeButton.setEnabled(false);
                        adapter.setSearchCoverItems(listForSearch, newText);
                        listHeader.setVisibility(View.VISIBLE);
                        list.setVisibility(View.VISIBLE);
                        noResult.setVisibility(View.GONE);
                    }

                    // Returning false leaves the SearchView's default handling in place.
                    return false;
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If search is open, back only closes it. Clearing the query runs the
                    // empty-text branch above, which restores the full list.
                    if (searchView.getVisibility() == View.VISIBLE) {
                        searchView.setVisibility(View.GONE);
                        searchButton.setVisibility(View.VISIBLE);
                        toolbarView.setVisibility(View.VISIBLE);
                        favoriteButton.setVisibility(View.VISIBLE);
                        searchView.setQuery("", false);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    } else {
                        // Pops this screen and calls the parent fragment's onResume directly.
                        fragmentManager.popBackStack();
                        if (parrentFragment != null) {
                            parrentFragment.onResume();
                        }
                    }
                }
            });

            adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
                @Override
                public void onRefresh(ITrack po) {
                    DBController.getInstance().getTrackByOrigId(po);
                    Log.d(TAG_NAME, "CoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                    adapter.getItems().remove(po);
                    Log.d(TAG_NAME, "CoverPlaylistFragment onRefresh item::" + adapter.getItems().size());
                    adapter.notifyDataSetChanged();
                    String trackCountText = "";
                    if (adapter.getItems().size() < 2)
                        trackCountText = trackCountText + adapter.getItems().size() + " " + getResources().getString(R.string.song_plural);
                    else
                        trackCountText = trackCountText + adapter.getItems().size() + " " + getResources().getString(R.string.songs_plural);

                    trackCountText = trackCountText + " " + '\u00B7' + " " + numberOfFans + " " + getResources().getString(R.string.fans_strings);
                    tracksAndFans.setText(trackCountText);
                }
            });
        }
    }

    private void handleDeleteFavorite() {
    }

    private void handleAddFavorite() {
    }

    private void toggleFavoriteIcon() {
        if (favoriteButton != null) {
            favoriteButton.setImageResource(favorite ? R.drawable.ic_favorite_full_white : R.drawable.ic_favorite_border_white);
        }
    }


    /**
     * Counts come from the playlist's getNumberOfTracks, not the adapter. Below 2 uses
     * song_plural, otherwise songs_plural; for example, 12 tracks and 40 fans give "12
     * songs_plural · 40 fans_strings". Returns an empty string when the fragment is not added,
     * because resources are unavailable then.
     */
    private String generateTrackAndFanString() {
        String trackCountText = "";
        if (isAdded()) {
            if (playlistItem.getNumberOfTracks() < 2)
                trackCountText = trackCountText + playlistItem.getNumberOfTracks() + " " + getResources().getString(R.string.song_plural);
            else
                trackCountText = trackCountText + playlistItem.getNumberOfTracks() + " " + getResources().getString(R.string.songs_plural);

            trackCountText = trackCountText + " " + '\u00B7' + " " + numberOfFans + " " + getResources().getString(R.string.fans_strings);
        }
        return trackCountText;
    }

    @Override
    public void onResume() {
        // Registers the adapter's equalizer animations under TAG_NAME while resumed; onPause
        // removes the same key, so the two calls must stay paired.
        super.onResume();
        if (adapter != null) {
            adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
        } else {
            Log.e(TAG_NAME, "[onResume] adapter is null !");
        }
        // Hides any keyboard still open from the search field when returning to this screen.
        if (isAdded() && getView() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
        } else {
            Log.e(TAG_NAME, "[onPause] adapter is null !");
        }
    }

    @Override
    public void onScreenScroll(float scrolled, boolean isUpScrollFinished) {
        if (isAdded() && (!(scrolled > 0) || enableAlbumArtUpScroll)) {
            if (scrolled < 0) {
                scrolled = scrolled * 2;
            }
            ViewGroup.LayoutParams params = coverTop.getLayoutParams();
            int height = params.height;
            int newHeight = height + (int) scrolled;
            Log.d("TAG_NAME", "onScreenScroll: height: " + height + "&&newHeight:" + newHeight + "&&coverTopHeight:" + coverTopHeight);

            // The height is clamped to the measured full height first, then raised to the image
            // height, so the image height wins if the two conflict.
            if (newHeight > coverTopHeight) {
                newHeight = coverTopHeight;
            }
            if (newHeight <= image.getLayoutParams().height) {
                newHeight = image.getLayoutParams().height;
            }
            // After clamping, the height can only equal the image height when fully collapsed,
            // which switches to the compact toolbar title.
            if (newHeight <= image.getLayoutParams().height) {
                albumToolbarTitle.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.GONE);
                Log.d(TAG_NAME, "onScreenScroll:newHeight < image.getLayoutParams().height ");

            } else {
                toolbarView.setVisibility(View.VISIBLE);
                albumToolbarTitle.setVisibility(View.GONE);
                Log.d(TAG_NAME, "onScreenScroll:newHeight >= image.getLayoutParams().height ");
            }
            if (newHeight < image.getLayoutParams().height) {
                albumToolbarTitle.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.GONE);
            }
            if (newHeight > image.getLayoutParams().height) {
                toolbarView.setVisibility(View.VISIBLE);
                albumToolbarTitle.setVisibility(View.GONE);
            }
            // If the full height has not been measured yet, it is 0: the clamp gives 0, raising
            // gives the image height, and this check fails, so nothing is resized before the first
            // measurement.
            if (newHeight <= coverTopHeight && newHeight >= image.getLayoutParams().height) {
                coverTop.getLayoutParams().height = newHeight;
                coverTop.requestLayout();
            }
        }
    }

    /**
     * Matches the query as a case-insensitive substring of each track title from the search copy,
     * skipping null tracks and titles; for example, "lo" matches "Hello". A match resets the
     * list's adapter to the filtered items, while no match hides the list and shows the no-result
     * text. Either way, the player is then asked to refresh its equalizer animations.
     */
    public void setAdapter(String query) {
        List<ITrack> listForSearchTemp = new ArrayList<>();
        if (listForSearch != null) {
            for (ITrack track : listForSearch) {
                if (track != null && track.getTitle() != null) {
                    if (track.getTitle().toLowerCase().contains(query.toLowerCase())) {
                        listForSearchTemp.add(track);
                    }
                }
            }
        }
        if (listForSearchTemp.size() > 0) {
            if (adapter != null) {
                adapter.setSearchCoverItems(listForSearchTemp, query);
            }
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        }

        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

}
