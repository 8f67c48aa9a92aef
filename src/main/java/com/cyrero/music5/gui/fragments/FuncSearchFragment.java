/*
 * Shows a searchable track list from which the user picks a ringtone. create() stores the tracks
 * in a static field, and onCreateView builds the list, the search box and the button handlers;
 * each query change refilters that list by title through setAdapter. Tapping a row plays it
 * through the RingtoneController singleton, which also holds the saved track that the OK button
 * reads. Back and cancel clear that saved track, pop the back stack and stop playback, while OK
 * asks the host activity to set the ringtone only for a local track.
 */
package com.cyrero.music5.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.gui.activities.FuncLibraryActivity;
import com.cyrero.music5.gui.adapters.TrackAdapters.FuncSearchTrackAdapter;
import com.cyrero.music5.model.ITrack;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class FuncSearchFragment extends Fragment {

    /**
     * Holds the simple class name, "FuncSearchFragment".
     */
    public static final String TAG_NAME = FuncSearchFragment.class.getSimpleName();
    @BindView(R.id.fragment_search_cover_edit_text)
    SearchView searchView;
    @BindView(R.id.func_tracks_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_search_cover_back_button)
    ImageView backButton;
    @BindView(R.id.fragment_album_search_no_result)
    TextView tvNoResults;
    @BindView(R.id.func_library_cancel)
    TextView cancelButton;
    @BindView(R.id.func_library_ok)
    public TextView okButton;
    @BindView(R.id.start_view)
    RelativeLayout startView;
    /**
     * Static, so every instance filters the list from the most recent create() call. When create()
     * has not run, as after process death, onCreateView starts from an empty list.
     */
    static List<ITrack> listOfAllSongs;
    public static RequestCreator coverImage;
    FuncSearchTrackAdapter adapter;
    /**
     * The SearchView's own clear button, looked up by its framework id in onCreateView and kept so
     * the query listener can show or hide it.
     */
    ImageView closeButton;
    /**
     * Replaces the shared list for every instance before returning a new fragment; the list is
     * kept by reference, so later changes the caller makes to it also show up in the filter.
     */
    public static FuncSearchFragment create(List<ITrack> items) {
        listOfAllSongs = items;
        return new FuncSearchFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_func_search, container, false);
        ButterKnife.bind(this, view);
        // Swaps a missing list for an empty one so the adapter and the size check below never get
        // null.
        if (listOfAllSongs == null) {
            listOfAllSongs = new ArrayList<>();
        }
        // init adapter
        adapter = new FuncSearchTrackAdapter(listOfAllSongs, new FuncSearchTrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ITrack item) {
                // play music
                RingtoneController.getInstance().playTrack(item);
            }
        });

        // settings for the RecyclerView ---------------------------------------------------------------------------------------------

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // With songs present, the full list is shown under an empty query; otherwise the
        // no-results text takes the list's place.
        if (listOfAllSongs.size() > 0) {
            adapter.setSearchCoverItems(listOfAllSongs, "");
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            tvNoResults.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoResults.setVisibility(View.VISIBLE);
        }

        // Any change of scroll state hides the soft keyboard so it does not cover the list;
        // isAdded() keeps getActivity() from being null after the fragment is detached.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isAdded()) {
                    if (FuncSearchFragment.this.getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) FuncSearchFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(FuncSearchFragment.this.getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
        });

        searchView.setFocusable(true);
        // Not iconified means the text field is expanded at once instead of showing only the
        // search icon.
        searchView.setIconified(false);

        // get search text view from search view and set hint text & hint text color
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setHintTextColor(getResources().getColor(R.color.black_opacity_26));
        textView.setHint(getResources().getString(R.string.search_activity_search_music));

        // hide close button of search view
        int idClose = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        closeButton = (ImageView) searchView.findViewById(idClose);
        closeButton.setVisibility(View.GONE);

        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchViewPlate = searchView.findViewById(searchPlateId);
        // Clearing the plate's default background removes the platform styling behind the query
        // text.
        searchViewPlate.setBackgroundColor(Color.TRANSPARENT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default, since filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                    // The clear button appears once there is at least one character; clearing to
                    // "" still refilters, and an empty query matches every titled track because
                    // contains("") is true.
                    closeButton.setVisibility(newText.length() < 1 ? View.GONE : View.VISIBLE);
                    setAdapter(newText);
                return false;
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    hideKeyboard(FuncSearchFragment.this.getActivity());
                    // delete saved track from RingtoneController
                    RingtoneController.getInstance().setSavedTrack(null);

                    // Assumes the host is a FuncLibraryActivity, otherwise this cast fails.
                    FuncLibraryActivity a = (FuncLibraryActivity) getActivity();
                    a.getSupportFragmentManager().popBackStack();

                    // Playback stops only after the saved track is cleared and the fragment is
                    // popped.
                    RingtoneController.getInstance().stopMediaPlayer();
                }
            }
        });

        // Does the same as the back button: hide the keyboard, clear the saved track, pop, stop
        // playback.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    hideKeyboard(FuncSearchFragment.this.getActivity());
                    // delete saved track from RingtoneController
                    RingtoneController.getInstance().setSavedTrack(null);

                    FuncLibraryActivity a = (FuncLibraryActivity) getActivity();
                    a.getSupportFragmentManager().popBackStack();

                    RingtoneController.getInstance().stopMediaPlayer();
                }
            }
        });

        // With no saved track, a no-selection toast is shown; a non-local track gets a toast
        // saying it cannot be a ringtone; a local track releases the player before the activity
        // sets the ringtone and returns its result.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    // get saved track
                    ITrack savedTrack = RingtoneController.getInstance().getSavedTrack();
                    if (savedTrack != null) {
                        // check if saved track is deezer
                        if (!savedTrack.isLocal()) {
                            // show toast because deezer track cannot be set as ringtone
                            Toast.makeText(getContext(), R.string.cannot_set_deezer_ringtone, Toast.LENGTH_SHORT).show();
                        } else {
                            // set saved track as ringtone
                            RingtoneController.getInstance().stopAndReleaseMediaPlayer();
                            // Unlike back and cancel, this checks the host type before casting, so
                            // another host only has the player released.
                            if (getActivity() instanceof FuncLibraryActivity) {
                                ((FuncLibraryActivity) getActivity()).setRingtoneAndReturnResult();
                            }
                        }
                    } else {
                        // show toast because no track selected
                        Toast.makeText(getContext(), R.string.func_no_track_selected, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound search view exists when focus is requested.
        showKeyboardAndBottomBarAboveIt();
    }

    /**
     * Makes the search view focusable in touch mode and gives it focus so it is ready for typing.
     */
    private void showKeyboardAndBottomBarAboveIt() {
        // request focus on the search view
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
    }

    /**
     * Builds a new list of tracks whose title contains the query, ignoring case and skipping null
     * tracks and null titles; for example "lo" keeps "Hello" and "LOVE" but not "Blue".
     * listOfAllSongs is never changed, so each call filters the full list again.
     */
    public void setAdapter(String query) {

        List<ITrack> filtered = new ArrayList<>();
        if (listOfAllSongs != null) {
            for (ITrack track : listOfAllSongs) {
                if (track != null && track.getTitle() != null) {
                    if (track.getTitle().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(track);
                    }
                }
            }
        }
        // The start view is hidden on the first query and is not shown again by this fragment.
        startView.setVisibility(View.GONE);
        // set filtered list of tracks to adapter
        if (filtered.size() > 0) {
            adapter.setSearchCoverItems(filtered, query);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            tvNoResults.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoResults.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hiding the keyboard needs a window token, so with nothing focused a new View is created just
     * to have something to take a token from.
     */
    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
