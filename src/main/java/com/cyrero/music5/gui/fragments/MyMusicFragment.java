/*
 * Shows a playable flow of tracks: a cover image, an artist-title line, and play/pause and next
 * buttons that drive the shared PlayerController over currentUserFlowList. onCreateView inflates
 * the layout once and keeps it in mRootView for later view recreations. It also registers the
 * fragment with MusicPlayerService, which calls back updateFlow to swap the button icons and
 * skipNext to refresh the cover. loadContent must run after onCreateView to wire the play button.
 * Leaving the screen through onPause, a hidden user hint or onTabSelected stops flow playback and
 * hides the sliding panel, while private helpers keep a skip counter and its start time in the
 * default SharedPreferences.
 */
package com.cyrero.music5.gui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MyMusicFragment extends Fragment implements IDeezerTabPageSelected, IAlbumFlow , IFlowNotify {

    private static final String TAG = MyMusicFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.my_music_flow)
    ImageView userFlowImage;

    @BindView(R.id.my_music_flow_button)
    ImageView userFlowButton;

    @BindView(R.id.my_music_button_next)
    ImageView userFlowButtonNext;

    @BindView(R.id.my_music_user_avatar)
    ImageView myMusicUserAvatar;

    @BindView(R.id.my_music_user_settings)
    ImageView settingsButton;

    @BindView(R.id.my_music_my_playlists)
    LinearLayout libraryButton;

    @BindView(R.id.my_music_user_email)
    TextView userEmail;

    @BindView(R.id.track_title)
    TextView trackTitle;

    @BindView(R.id.rl_no_connection)
    RelativeLayout noConnectionView;

    @BindView(R.id.rl_couldnt_connect)
    RelativeLayout mCouldNotConnectView;

    @BindView(R.id.try_again_button)
    Button mTryAgainButton;

    private MiniPlayerFragment miniPlayerFragment;
    private boolean isFragmentVisible;

    /**
     * True after a click that started or resumed the flow, and false after a click that paused it.
     * updateFlow also resets it to false whenever the player stops, so the next click starts or
     * resumes playback instead of pausing.
     */
    public boolean isPlayButtonClicked() {
        return isPlayButtonClicked;
    }

    public void setPlayButtonClicked(boolean playButtonClicked) {
        isPlayButtonClicked = playButtonClicked;
    }

    private boolean isPlayButtonClicked = false;

    @BindView(R.id.my_music_deezer_connecting)
    FrameLayout myMusicDeezerConnecting;

    public static final int DEEZER_PAID_USER = 1;
    public static final int DEEZER_PAID_USER_FULL = 2;
    private static final int DEEZER_FREE_USER = 0;
    private static boolean firstLogin = true;
    private boolean isMyMusicFragmentLoaded = false;
    /**
     * Kept across onDestroyView so that onCreateView reuses the same inflated tree, together with
     * its click listeners and loaded cover.
     */
    private View mRootView;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment, which setFlowCoverImage relies on for its view updates.
     */
    public Handler delayChangeCover = new Handler();
    int currentUserFlowListCurrentTrackPlaying = 0;
    boolean userFlowPlaying = false;
    int skipTracksNumber = 0;
    /**
     * Each flow action hands this same list to PlayerController and falls back to its first
     * element when no track is current. While it is empty, no track is started.
     */
    private List<ITrack> currentUserFlowList = new CopyOnWriteArrayList<>();
    private String savedDate;
    /**
     * In-memory skip count, written to the "savedSkipCounter" preference on every change.
     */
    private int savedSkipCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse path. The old root may still be attached to the previous container, and a View can
        // have only one parent, so it is detached before it is returned to be added again. Binding
        // again is needed because onDestroyView cleared the fields.
        if (mRootView != null) {
            unbinder = ButterKnife.bind(this, mRootView);
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);

        } else {
            mRootView = inflater.inflate(R.layout.fragment_my_music, container, false);
            unbinder = ButterKnife.bind(this, mRootView);

            // Static registrations on the service. The album-flow one is cleared in onDestroy, and
            // the update listener is set again in onStart and cleared in onStop.
            MusicPlayerService.setAlbumFlow(this);
            MusicPlayerService.setUpdateFlowListener(this);

            miniPlayerFragment = MiniPlayerFragment.getInstance((AppCompatActivity) getActivity());

            userFlowButtonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A paused player is resumed whatever it was playing. Otherwise the flow list
                    // is handed to the controller and, if it is not empty, a cover refresh is
                    // scheduled.
                    if (PlayerController.getInstance().getState() == MusicPlayerService.State.Paused)
                        PlayerController.getInstance().resumePlay();
                    else {
                        PlayerController.getInstance().setCurrentPlayingList(currentUserFlowList);
                        if ( currentUserFlowList.size() > 0) {
                            skipSongIfAllowed();
                            setFlowCoverImage();
                        }
                    }
                }
            });


            Log.d(TAG, "[online-tips] onCreateView called. ");
            // Set only after the first inflation. onTabSelected checks it, so a tab event before
            // then does nothing.
            isMyMusicFragmentLoaded = true;
        }
        if (isFragmentVisible) setMenuVisibility(true);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG, "setUserVisibleHint: visible = " + isVisibleToUser);
        // Hiding the page stops flow playback as onPause does. That path touches only controllers,
        // not views, so it works even before the view exists.
        if (!isVisibleToUser) {
            clearQueueOnFgragmentLeave();
        }
    }

    private void skipSongIfAllowed() {
    }

    /**
     * Stores the current time as a locale-formatted string under "counterDate".
     * resetSkipCounterOrShowSubscribe parses it back with the same DateFormat style, so a locale
     * change in between can make that parse fail.
     */
    private void saveFirstSkipDateAndTime() {
        String savedDateAndTime = DateFormat.getDateTimeInstance().format(new Date());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("counterDate", savedDateAndTime).apply();
    }

    /**
     * apply() writes to disk in the background, while later preference reads see the new value at
     * once.
     */
    private void increaseSkipCounter() {
        savedSkipCounter++;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("savedSkipCounter", savedSkipCounter).apply();
    }

    /**
     * Compares the first skip time with now minus one hour. For a first skip at 10:00, at 11:30
     * the shifted time is 10:30, which is after it, so the counter resets. At 10:45 the shifted
     * time is 9:45, so the subscribe dialog shows. An unparsable string is only logged, and
     * neither branch runs.
     */
    private void resetSkipCounterOrShowSubscribe(String savedDate) {
        DateFormat df = DateFormat.getDateTimeInstance();
        Date firstSkipDate;
        try {
            firstSkipDate = df.parse(savedDate);
            Date current = new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
            if (current.after(firstSkipDate)) {
                resetDeezerSkipCounter();
            } else {
                showSubscribeDialog();
            }

        } catch (ParseException e) {
            Log.e(TAG, "resetSkipCounterOrShowSubscribe  " + e.getMessage());
        }
    }

    /**
     * Leaves the counter at 1, not 0, so the skip made now counts as the first of a new window.
     * Writing a null string removes the "counterDate" key.
     */
    private void resetDeezerSkipCounter() {
        savedSkipCounter = 0;
        savedDate = null;
        savedSkipCounter++;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("savedSkipCounter", savedSkipCounter).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("counterDate", savedDate).apply();
    }

    private void increaseCounterAndSkipSong() {
        increaseSkipCounter();
        skipCurrentSong();

    }

    /**
     * Built on the activity, so it must be called while the fragment is attached. The positive
     * button opens the offers page through an ACTION_VIEW intent, and the negative button only
     * dismisses.
     */
    private void showSubscribeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.free_account_5_skips_limit);
        builder.setPositiveButton(getResources().getString(R.string.string_subscribe), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.deezer.com/offers?app_id=YOUR_APP_ID"));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.string_not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The cover refresh is delayed, so it reads the track after the skip below has taken effect.
     */
    private void skipCurrentSong() {
        setFlowCoverImage();
        if (PlayerController.getInstance().getState() == MusicPlayerService.State.Paused)
            PlayerController.getInstance().resumePlay();

        if (PlayerController.getInstance().getState() == MusicPlayerService.State.Paused)
            PlayerController.getInstance().resumePlay();
        else {

            // The flow list is set before skipNext so the controller steps within the flow rather
            // than within whatever list it held before.
            PlayerController.getInstance().setCurrentPlayingList(currentUserFlowList);
            if (currentUserFlowList.size() > 0) {
                PlayerController.getInstance().skipNext();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with onStop, so updateFlow arrives only while the fragment is started.
        MusicPlayerService.setUpdateFlowListener(this);


    }


    @Override
    public void onStop() {
        super.onStop();

        MusicPlayerService.setUpdateFlowListener(null);
    }


    @Override
    public void onPause() {
        super.onPause();
        clearQueueOnFgragmentLeave();

    }

    /**
     * Acts only while the flow playlist is playing, so leaving the screen leaves other playback
     * alone. Playback is paused before the track and list are cleared. userFlowPlaying is reset so
     * a later updateFlow does not bring back the pause icon.
     */
    public void clearQueueOnFgragmentLeave(){
        // stop flow playback and hide the player panel when leaving the fragment
        if (PlayerController.getInstance().isFlowPlaylistPlaying()){
            PlayerController.getInstance().pause();
            PlayerController.getInstance().setFlowPlaylistPlaying(false);
            PlayerController.getInstance().setCurrentTrack(null);
            PlayerController.getInstance().clearCurrentPlayingList();
            SlideUpPanelShowingController.getInstance().setShowForcedState(true);
            SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
            userFlowPlaying = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, but mRootView itself is kept for the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made on first creation; the update listener was already cleared
        // in onStop.
        MusicPlayerService.setAlbumFlow(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dereferences bound views, so it must run between onCreateView and onDestroyView. Calling it
     * again only replaces the click listener.
     */
    public void loadContent() {

        Log.d(TAG, "[online-tips] loadContent called. ");

        userFlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPauseFlow();
            }
        });

        myMusicDeezerConnecting.setVisibility(View.GONE);

    }

    /**
     * Each call posts its own runnable, so several quick calls queue several refreshes.
     */
    public void setFlowCoverImage() {

        // The 500 ms delay gives the player time to switch tracks before the current track is
        // read. The null checks on userFlowImage and trackTitle cover a runnable that fires after
        // the views were unbound.
        delayChangeCover.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null or empty cover leaves the current image in place, and the title line is
                // refreshed either way.
                String cover = "";

                if (PlayerController.getInstance().getCurrentPlayingTrack() != null)
                    cover = PlayerController.getInstance().getCurrentPlayingTrack().getCoverImage();
                else {
                    if (currentUserFlowList.size() > 0) {
                        cover = currentUserFlowList.get(0).getCoverImage();
                    }
                }

                if (userFlowImage != null) {
                    if (cover == null) cover = "";
                    if (!cover.isEmpty()) {
                        Picasso.with(getActivity())
                                .load(cover)
                                .fit()
                                .centerCrop()
                                .into(userFlowImage);
                    }
                }
                setCurrentSongTitle();
            }
        }, 500);
    }

    /**
     * The controller's track is used only when a service is attached; otherwise the first flow
     * item is shown. Artist "A" and title "B" give "A - B". With no track the text is " - ", and a
     * null part appears as the word null.
     */
    public void setCurrentSongTitle(){

        String title="";
        String artistName = "";

        if (PlayerController.getInstance().getMusicPlayerService() != null
                && PlayerController.getInstance().getCurrentPlayingTrack() != null) {
            title = PlayerController.getInstance().getCurrentPlayingTrack().getTitle();
            artistName = PlayerController.getInstance().getCurrentPlayingTrack().getArtistName();
        } else {
            if (currentUserFlowList.size() > 0) {
                ITrack track = currentUserFlowList.get(0);
                if (track != null) {
                    title = track.getTitle();
                    artistName = track.getArtistName();
                }
            }
        }

        String fullTitle = artistName + " - " + title;

        if (trackTitle != null) {
            trackTitle.setText(fullTitle);
        }
    }


    @Override
    public void onTabSelected() {
        // After the first inflation, each call stops flow playback just as leaving the screen
        // does.
        if (isMyMusicFragmentLoaded) {
            clearQueueOnFgragmentLeave();
        }
    }

    @Override
    public void loadMyMusicContent() {

    }



    @Override
    public void skipNext() {
        // Service callback when the player changes track; only the delayed cover and title refresh
        // runs.
        setFlowCoverImage();
    }

    /**
     * The next button's visibility sets userFlowPlaying: updateFlow shows it only while the flow
     * plays, so visible means this click pauses. isPlayButtonClicked then picks the action: true
     * pauses, while false resumes a paused flow or starts its first track by id. synchronized
     * makes calls to this method on one fragment run one at a time.
     */
    @Override
    public synchronized  void playPauseFlow() {
        if (userFlowButtonNext.getVisibility() == View.VISIBLE) {
            userFlowPlaying = false;

        } else {
            userFlowPlaying = true;

        }

        if (isPlayButtonClicked()) {
            setPlayButtonClicked(false);
            PlayerController.getInstance().pause();

        } else {
            setPlayButtonClicked(true);
            if (PlayerController.getInstance().getState() == MusicPlayerService.State.Paused && PlayerController.getInstance().isFlowPlaylistPlaying()) {
                PlayerController.getInstance().resumePlay();

            } else {
                // Flagged before playback starts, so clearQueueOnFgragmentLeave treats this
                // playback as flow playback.
                PlayerController.getInstance().setFlowPlaylistPlaying(true);

                Log.e(TAG, PlayerController.getInstance().isAnyPlayerPlaying() + " CLICK LISTENER");

                PlayerController.getInstance().setCurrentPlayingList(currentUserFlowList);
                if (currentUserFlowList.size() > 0) {
                    PlayerController.getInstance().playOrResumeTrack(currentUserFlowList.get(0).getIdOrig());
                }
            }
        }
    }
    /**
     * While playing, the pause icon and next button show only if this fragment started the flow.
     * When stopped, the play icon returns, next is hidden and the click flag resets, so
     * playPauseFlow's next click starts or resumes playback.
     */
    @Override
    public void updateFlow(boolean isPlayerPlaying) {

        if (isPlayerPlaying) {
                if (userFlowPlaying) {
                    setPlayButtonClicked(true);
                    userFlowButton.setImageResource(R.drawable.ic_pause_border_white);
                    userFlowButtonNext.setVisibility(View.VISIBLE);

                }
        } else {
            setPlayButtonClicked(false);
            userFlowButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            userFlowButtonNext.setVisibility(View.GONE);
        }
    }
}
