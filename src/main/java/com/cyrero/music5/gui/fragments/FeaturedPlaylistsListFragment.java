/*
 * Shows three horizontal playlist rows with their progress spinners, plus two error panels driven
 * by network state. Views are bound in onCreateView. onViewCreated gives the recyclers horizontal
 * layout managers, but only when a network is available. getPlaylists resets the visibility of the
 * loading and error views and runs from both onResume and setMenuVisibility, so it must tolerate
 * calls before the views exist. A Handler kept across calls holds a 10-second runnable, which each
 * non-Wi-Fi call cancels and posts again.
 */
package com.cyrero.music5.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.model.IPlaylist;

import java.util.ArrayList;

public class FeaturedPlaylistsListFragment extends Fragment {
    public static final String TAG = FeaturedPlaylistsListFragment.class.getSimpleName();

    @BindView(R.id.latest_playlists_progress)
    ProgressBar latestPlaylistsProgress;

    @BindView(R.id.popular_playlists_progress)
    ProgressBar popularPlaylistsProgress;

    @BindView(R.id.recommendations_linear_layout)
    LinearLayout recommendationsLinearLayout;

    @BindView(R.id.recommendations_relative_layout)
    RelativeLayout recommendationsRelativeLayout;

    @BindView(R.id.recomended_playlists_progress)
    ProgressBar recomendedPlaylistsProgress;

    /**
     * Shown by the runnable that getPlaylists posts with a 10-second delay. Each getPlaylists call
     * hides it again.
     */
    @BindView(R.id.rl_couldnt_connect)
    RelativeLayout couldntConnect10SecView;

    /**
     * Made visible whenever getPlaylists runs while no network is available, and hidden otherwise.
     */
    @BindView(R.id.rl_no_connection)
    RelativeLayout noConnectionView;

    @BindView(R.id.try_again_button)
    Button tryAgainButton;

    private ArrayList<IPlaylist> recommendedPlaylistsDeezerRests;
    private ArrayList<IPlaylist> popularPlaylistDeezerRests;
    private ArrayList<IPlaylist> latestPlaylistDeezerRests;

    /**
     * Returned by getFragment; it is always this same instance.
     */
    Fragment fragment = this;
    /**
     * Bound to the looper of the thread that creates the fragment. The posted runnable changes
     * views, so that thread must be the main thread.
     */
    private Handler handlerCouldntConnect10Sec = new Handler();
    /**
     * The last runnable posted. cancelShowingNoConnectionScreen removes it through this reference,
     * so it must only be replaced after the old one is cancelled.
     */
    private Runnable runnableCouldntConnect10Sec;

    //////////
    //Definition of horizontal recycler views
    //////////

    @BindView(R.id.recomended_playlists_recycler) RecyclerView recomendedPlaylistsRecycler;
    @BindView(R.id.popular_playlists_recycler) RecyclerView recyclerViewPlaylistPopular;
    @BindView(R.id.latest_playlists_recycler) RecyclerView recyclerViewPlaylistLatest;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");

        // While offline the three recyclers get no layout manager at all.
        if (InternetConnController.getInstance().isNetworkAvailable()) {
            //recommended playlist
            recomendedPlaylistsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            //popular playlist
            recyclerViewPlaylistPopular.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            //latest playlist
            recyclerViewPlaylistLatest.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the keyboard hidden when this screen takes focus. onResume also hides it
        // explicitly.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view = inflater.inflate(R.layout.fragment_featured_playlists, container, false);
        // Fills the @BindView fields and the click handler through
        // FeaturedPlaylistsListFragment_ViewBinding. onViewCreated relies on these fields being
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity is null once the fragment is detached. getPlaylists also returns early on
        // its own if the views are not bound.
        if (getActivity() != null) {
            getPlaylists();
        }

        // The window token comes from the fragment's own view, so that view must exist.
        if (isAdded() && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // This can be called before the views are bound. The null guard in getPlaylists covers
        // that case.
        super.setMenuVisibility(visible);

        if (getActivity() != null) {
            getPlaylists();
        }
    }

    private void getPlaylists() {

        // Returns while the bound views are still null, so no visibility is changed before
        // binding.
        if (recommendationsLinearLayout == null || recommendationsRelativeLayout == null || recomendedPlaylistsProgress == null) {
            return;
        }

        // Resets to the loading state: the recommendation containers are hidden, the latest and
        // popular spinners are shown, and the delayed error panel is hidden.
        recommendationsLinearLayout.setVisibility(View.GONE);
        recommendationsRelativeLayout.setVisibility(View.GONE);
        latestPlaylistsProgress.setVisibility(View.VISIBLE);
        popularPlaylistsProgress.setVisibility(View.VISIBLE);
        couldntConnect10SecView.setVisibility(View.GONE);

        if (InternetConnController.getInstance().isNetworkAvailable()) {
            noConnectionView.setVisibility(View.GONE);
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
        }

        // Only a network that is not Wi-Fi arms the delayed panel. On Wi-Fi or offline, nothing is
        // posted.
        if (InternetConnController.getInstance().isNetworkAvailable() && !InternetConnController.getInstance().isWifiAvailable()) {
            // Drops the runnable from the previous call, so repeated calls restart the countdown
            // instead of stacking several panels.
            cancelShowingNoConnectionScreen();
            runnableCouldntConnect10Sec = new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the delay ends. In that case the
                    // views are left alone.
                    if (isAdded()) {
                        couldntConnect10SecView.setVisibility(View.VISIBLE);
                        latestPlaylistsProgress.setVisibility(View.GONE);
                        popularPlaylistsProgress.setVisibility(View.GONE);
                        recomendedPlaylistsProgress.setVisibility(View.GONE);

                        Log.d(TAG, "Show No connection screen");
                    }
                }
            };
            // 10 * 1000 ms = 10000 ms, the 10 seconds in the handler's name.
            handlerCouldntConnect10Sec.postDelayed(runnableCouldntConnect10Sec, 10 * 1000);
        }

    }

    /**
     * All three see-all buttons share this handler. The binding passes in the clicked view, whose
     * id tells the buttons apart.
     */
    @OnClick({R.id.deezer_recommended_playlist_see_all_button, R.id.deezer_popular_see_all_button, R.id.deezer_latest_playlist_see_all_button})
    public void onButtonClick(View view) {
        view.getId();
    }

    private void showFeaturedDeezerFragment(String listType, ArrayList<IPlaylist> playlistDeezerRests) {
        if (playlistDeezerRests != null && playlistDeezerRests.isEmpty()) {

        }
    }

    public void setLatestPlaylistDeezerRests(ArrayList<IPlaylist> latestPlaylistDeezerRests) {
        this.latestPlaylistDeezerRests = latestPlaylistDeezerRests;
    }


    public Fragment getFragment() {
        return fragment;
    }

    private void cancelShowingNoConnectionScreen() {
        // Removes only the runnable currently stored in runnableCouldntConnect10Sec; any earlier
        // one must already be gone.
        handlerCouldntConnect10Sec.removeCallbacks(runnableCouldntConnect10Sec);
    }
}
