/*
 * Shows a searchable list of tracks under a cover image. A caller passes the track list, an
 * optional cover request and a source kind to create, which stores them in static fields that the
 * new fragment reads in onCreateView. onCreateView binds the views, draws the cover (the given
 * image, or a default picked by setCoverImage) and styles the platform SearchView by finding its
 * inner views by name. Each query change hides the cover and runs setAdapter, which filters the
 * stored tracks by title and switches between the list and a no-results label. onResume and
 * onPause add and remove the adapter from the equalizer animation map under TAG_NAME.
 */
package com.cyrero.music5.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.gui.adapters.TrackAdapters.SearchTrackAdapter;
import com.cyrero.music5.gui.view.GeneratePlaylistCoverView;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class SearchCoverFragment extends Fragment {
    public final static String TAG_NAME = SearchCoverFragment.class.getSimpleName();

    /**
     * Source kinds passed to create as searchFromOption. setCoverImage matches the literal numbers
     * 0 to 5 rather than these fields, so each field must keep its value.
     */
    public static int ARTIST = 0;
    public static int ALBUM = 1;
    public static int AUTO_PLAYLIST = 2;
    public static int COVER_PLAYLIST = 3;
    public static int FOLDER = 4;
    public static int GENRE = 5;
    /**
     * Static state written by create and read by whichever instance next builds its view. A later
     * create call replaces it for every instance.
     */
    static List<ITrack> listOfAllSongs;
    public static RequestCreator coverImage;
    public static int fromType;

    @BindView(R.id.fragment_search_cover_big_image)
    ImageView bigImage;

    @BindView(R.id.fragment_search_cover_edit_text)
    SearchView searchView;

    ImageView closeButton;

    @BindView(R.id.fragment_search_cover_list)
    ListView list;

    @BindView(R.id.fragment_search_cover_back_button)
    ImageView backButton;

    @BindView(R.id.fragment_search_no_result)
    TextView tvNoResults;

    @BindView(R.id.fragment_search_cover_back_cover_view)
    GeneratePlaylistCoverView generatePlaylistCoverView;

    SearchTrackAdapter adapter;

    /**
     * Stores the arguments in static fields before constructing, so the fragment carries no
     * arguments bundle. A null image makes onCreateView fall back to setCoverImage.
     */
    public static SearchCoverFragment create(List<ITrack> data, RequestCreator image, int searchFromOption) {
        listOfAllSongs = data;
        coverImage = image;
        fromType = searchFromOption;
        return new SearchCoverFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cover, container, false);
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens for the
        // expanded search field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ButterKnife.bind(this, view);

        // Picasso's fit() waits until bigImage is measured and scales the image to its bounds, and
        // centerCrop fills those bounds.
        if (coverImage != null)
            coverImage.fit().centerCrop().into(bigImage);
        else
            setCoverImage();

        adapter = new SearchTrackAdapter(getContext());

        searchView.setFocusable(true);
        // Un-iconifying and expanding opens the text field at once, instead of showing only the
        // search icon.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        // The SearchView's text field, close button and plate have no public getters, so they are
        // found by their platform id names. getIdentifier returns 0 when a name is not found.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setHintTextColor(getResources().getColor(R.color.white_opacity_30));
        textView.setHint(getResources().getString(R.string.search_activity_search_music));
        textView.setTextColor(getResources().getColor(R.color.white));

        int idClose = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        closeButton = (ImageView) searchView.findViewById(idClose);
        closeButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close_white_svg));
        // Starts hidden. onQueryTextChange shows it once the query has at least one character.
        closeButton.setVisibility(View.GONE);

        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);


        // Colour 0 is fully transparent, which removes the plate's default background.
        searchPlate.setBackgroundColor(0);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView. Filtering happens on
                // every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any change hides both cover views, even clearing the text. An empty query then
                // lists every track that has a title, because contains of an empty string is true.
                closeButton.setVisibility(newText.length() < 1 ? View.GONE : View.VISIBLE);
                generatePlaylistCoverView.setVisibility(View.GONE);
                bigImage.setVisibility(View.GONE);
                setAdapter(newText);
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these two host activities are handled. With any other host, the back button
                // does nothing.
                if (getActivity() instanceof LibraryActivity) {
                    LibraryActivity activity = (LibraryActivity) getActivity();
                    activity.fragmentManager.popBackStack();
                } else if (getActivity() instanceof SearchActivity) {
                    SearchActivity activity = (SearchActivity) getActivity();
                    activity.fragmentManager.popBackStack();
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //Hide keyboard after list scroll
                if (SearchCoverFragment.this.isAdded() && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Tapping a row clears focus from the search field and makes it non-focusable, but only
        // while the field is visible.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchView.getVisibility()==View.VISIBLE) {
                    searchView.clearFocus();
                    searchView.setFocusable(false);
                }
            }
        });
        return view;
    }

    /**
     * Used only when no cover image was given. Cases 0 and 1 (ARTIST, ALBUM) show the default
     * album image. Case 2 (AUTO_PLAYLIST) hides bigImage and shows generatePlaylistCoverView, fed
     * with the stored tracks. Cases 3 to 5 show the playlist, folder and genre images. Any other
     * value leaves bigImage as laid out.
     */
    public void setCoverImage() {
        switch (fromType) {
            case 0:
                bigImage.setBackgroundColor(getResources().getColor(R.color.fragments_background_new));
                bigImage.setImageResource(Utilities.getDefaultAlbumImage());
                break;
            case 1:
                bigImage.setBackgroundColor(getResources().getColor(R.color.fragments_background_new));
                bigImage.setImageResource(Utilities.getDefaultAlbumImage());
                break;
            case 2:
                generatePlaylistCoverView.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                generatePlaylistCoverView.setTracks(listOfAllSongs);
                break;
            case 3:
                bigImage.setBackgroundColor(getResources().getColor(R.color.fragments_background_new));
                bigImage.setImageResource(Utilities.getDefaultPlaylistImage());
                break;
            case 4:
                bigImage.setBackgroundColor(getResources().getColor(R.color.fragments_background_new));
                bigImage.setImageResource(Utilities.getSearchFolderImage());
                break;
            case 5:
                bigImage.setBackgroundColor(getResources().getColor(R.color.fragments_background_new));
                bigImage.setImageResource(Utilities.getDefaultGenreImage());
                break;
        }
    }

    /**
     * Does a case-insensitive substring match on titles and skips null tracks and null titles. For
     * example, the query "lo" keeps "Hello" and "LOVE" but not "Help". A fresh list is built on
     * each call, so results never pile up across queries.
     */
    public void setAdapter(String newText) {
        List<ITrack> newList = new ArrayList<>();
        if (listOfAllSongs != null) {
            for (ITrack item : listOfAllSongs) {
                if (item != null && item.getTitle() != null && item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                    newList.add(item);
                }
            }
        }
        // With no match the adapter is not updated, only hidden, so it still holds the previous
        // results.
        if (newList.size() > 0) {
            adapter.setSearchCoverItems(newList, newText);
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
            tvNoResults.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            tvNoResults.setVisibility(View.VISIBLE);
        }
        // Asks the player controller for an equalizer animation pass after every filter, whether
        // or not anything matched.
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering by TAG_NAME pairs with the removal in onPause, so the adapter sits in the
        // animation map only while the fragment is resumed.
        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
    }
}
