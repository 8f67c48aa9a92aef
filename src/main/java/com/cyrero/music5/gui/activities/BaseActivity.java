/*
 * Base activity for the music screens that ties each screen to shared player, data-saver, SD-card
 * and widget state. Lifecycle methods register the activity with static hooks for SD-card
 * ejection, widget updates and player state. They also keep DataSaverController's count of started
 * activities and, on API 24 and later, listen for connectivity changes to run the data-saver
 * prompt. Subclasses hand over the sliding player panel through setIPlayer. After that, back
 * presses, player state changes, SD-card ejection and panel events move the panel, and panel state
 * is forwarded to the SlideUpStateChanged and RefreshPlaylist callbacks.
 */
package com.cyrero.music5.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.gui.fragments.MiniPlayerFragment;
import com.cyrero.music5.gui.fragments.PlaylistFragment;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.receivers.SdCardRemoveListener;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.widget.MusicWidgetProvider;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity
    implements MusicPlayerService.IPlayerStateChangeListener, SdCardRemoveListener.SdCardEjectListener,
    MusicWidgetProvider.IwidgetUpdateListener {

    public static final String TAG = BaseActivity.class.getName();
    public static final String TAG_TITLE = BaseActivity.class.getSimpleName();
    float finalY = 0;
    private RefreshPlaylist refreshPlaylist;
    protected boolean isInSearchMode;
    protected int topToolbarHeight = 0;
    protected int topToolbarPadding = 0;
    private int[] widgetIds;
    private Handler mediaPlayerHandler;
    private Runnable mediaPlayerWidgetRunnable;
    private double currentPlayingTime = 0;
    private double finalPlayingTime = 0;
    private int mActivePointerId;

    private SlideUpStateChanged slideUpStateChanged;
    private IPlayer iPlayer;
    public static final String SAMPLE_APP_ID = "123565";
    private ArrayList<IScreenScrollListener> listeners = new ArrayList<>();
    private float mLastTouchY;

    private List<Float> yList = new ArrayList<Float>();

    /**
     * Decides data-saver mode from current connectivity. shouldShownMessage is true only when
     * Wi-Fi info exists but is disconnected, mobile data is connected and the controller allows
     * pop-ups. With no saved state the dialog shows under that condition; with NON_DATA_SAVER_MODE
     * saved it shows again. The saved state is then overwritten. Example: the first launch on
     * mobile data shows the dialog and saves DATA_SAVER_MODE; a later check on mobile shows
     * nothing; reconnecting Wi-Fi saves NON_DATA_SAVER_MODE, so the next switch to mobile shows it
     * again.
     */
    public static void networkConnectionAlert(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeWIFI = connMgr
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeMobile = connMgr
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean shouldShownMessage = false;
        // If either network info is null, the device never counts as mobile-only.
        if (activeWIFI != null && !activeWIFI.isConnected() && activeMobile != null
            && activeMobile.isConnected()) {

            if (DataSaverController.getInstance().shoudApplicationShowPopUp()) {
                // mobile data only
                shouldShownMessage = true;
            }
        }
        if (DataSaverController.getInstance().getSavedState() == null) {
            if (shouldShownMessage) {
                AlertDialogUtilities.showDataSaverDialog(context);
                DataSaverController.getInstance()
                    .setSavedState(DataSaverController.SavedState.DATA_SAVER_MODE);
            } else {
                DataSaverController.getInstance()
                    .setSavedState(DataSaverController.SavedState.NON_DATA_SAVER_MODE);
            }
        } else if (shouldShownMessage && DataSaverController.getInstance().getSavedState()
            == DataSaverController.SavedState.NON_DATA_SAVER_MODE) {
            if (DataSaverController.getInstance().shoudApplicationShowPopUp()) {
                AlertDialogUtilities.showDataSaverDialog(context);
            }
        }
        // This final write always runs, so the saved state ends equal to the current mobile-only
        // result whichever branch ran above.
        if (shouldShownMessage) {
            DataSaverController.getInstance()
                .setSavedState(DataSaverController.SavedState.DATA_SAVER_MODE);
        } else {
            DataSaverController.getInstance()
                .setSavedState(DataSaverController.SavedState.NON_DATA_SAVER_MODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the UI thread, so it is bound to the main looper.
        mediaPlayerHandler = new Handler();
        PlayerController.getInstance().removeAllFromITrackEqualizerAnimationMap();
        // The static slot holds a single activity, so the most recently created screen receives
        // eject callbacks; onDestroy clears the slot only while it still points here.
        SdCardRemoveListener.sdCardEjectListener = this;
    }

    /**
     * Runs the data-saver check on each connectivity broadcast while the activity is started.
     */
    BroadcastReceiver networkChangeReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkConnectionAlert(context);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The same API check guards unregisterReceiver in onStop, so registration and removal stay
        // paired; below API 24 this receiver is never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(
                networkChangeReciver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        // The most recently started activity becomes the player state listener.
        PlayerController.getInstance().setIPlayerStateChangeListener(this);
        // Count of started activities shared with DataSaverController; CricketActivity updates the
        // same counter.
        DataSaverController.numberOfFocusedActivitys++;
        Log.d("BackgorundApp", " 1----" + DataSaverController.numberOfFocusedActivitys);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onEnabled() {
    }

    @Override
    public void onDisabled() {
    }


    public void setRefreshPlaylist(RefreshPlaylist refreshPlaylist) {
        this.refreshPlaylist = refreshPlaylist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken in onResume, so the widget update listener is whichever activity last came to the
        // front.
        MusicWidgetProvider.updateListener = this;
        // iPlayer may still be null here if setIPlayer has not been called yet.
        showPlayerIfPlaying();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(networkChangeReciver);
        }
        // Decremented before blockApplicationInBackgorundIfDataSaverIsOn so that call sees the
        // count without this activity.
        DataSaverController.numberOfFocusedActivitys--;

        DataSaverController.getInstance().blockApplicationInBackgorundIfDataSaverIsOn();
        Log.d("BackgorundApp", "1--- " + DataSaverController.numberOfFocusedActivitys);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slot is cleared only if this activity still owns it, so a registration made by a
        // newer activity survives.
        if (SdCardRemoveListener.sdCardEjectListener == this) {
            SdCardRemoveListener.sdCardEjectListener = null;
        }
        if (MusicWidgetProvider.updateListener == this) {
            MusicWidgetProvider.updateListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void showPlayerIfPlaying() {
        SlideUpPanelShowingController.getInstance().showPlayerIfPlaying(iPlayer);

    }

    @Override
    public void onBackPressed() {
        // collapse an expanded player instead of leaving the screen
        if (isIPlayerSet()
            && iPlayer.getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            iPlayer.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the exception in a long red toast, using the class name when the message is null or
     * empty, and logs it with its stack trace.
     */
    protected void handleError(Exception e) {
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = e.getClass().getName();
        }
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        TextView view = (TextView) toast.getView().findViewById(android.R.id.message);
        view.setTextColor(0xFFFF0000); // red
        toast.show();
        Log.e("BaseActivity", "Exception occured " + e.getClass().getName(), e);
    }

    /**
     * The padding starts equal to the height.
     */
    public void setTopToolbarHeight(int topToolbarHeight) {
        this.topToolbarHeight = topToolbarHeight;
        this.topToolbarPadding = topToolbarHeight;
    }

    protected void updateToolbarPadding(int height) {
    }


    /**
     * The list allows duplicates, and remove drops only the first equal entry.
     */
    public void addScreenScrollListener(IScreenScrollListener iScroll) {
        listeners.add(iScroll);
    }

    public void removeScreenScrollListener(IScreenScrollListener iScroll) {
        listeners.remove(iScroll);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (isIPlayerSet() && (iPlayer.getSlidingUpPanelLayout().getPanelState()
            == SlidingUpPanelLayout.PanelState.HIDDEN
            || iPlayer.getSlidingUpPanelLayout().getPanelState()
            == SlidingUpPanelLayout.PanelState.COLLAPSED)) {

            MotionEventCompat.getActionMasked(event);
            if (!isInSearchMode) {
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The field must be set first, because setSlidingUpPlayerListener does nothing until
     * isIPlayerSet sees a player with a panel.
     */
    public void setIPlayer(IPlayer iPlayer) {

        this.iPlayer = iPlayer;
        setSlidingUpPlayerFragment();
        setSlidingUpPlayerListener();
    }


    /**
     * Puts the mini player into R.id.mini_player_container only when it is neither added nor
     * visible; executePendingTransactions runs the commit immediately, so the fragment is attached
     * when this returns.
     */
    public void setSlidingUpPlayerFragment() {

        MiniPlayerFragment fragment = MiniPlayerFragment.getInstance(this);
        boolean fragmentAdded = fragment.isAdded();
        boolean fragmentVisible = fragment.isVisible();

        Log.d(TAG, "setSlidingUpPlayerFragment: isAdded = " + fragmentAdded + ", isVisible = " + fragmentVisible);

        if (!fragmentAdded && !fragmentVisible) {

            getSupportFragmentManager().beginTransaction()
                .replace(R.id.mini_player_container, fragment, MiniPlayerFragment.TAG).commit();

            getSupportFragmentManager().executePendingTransactions();
        }
    }


    /**
     * Adds a panel listener that forwards slide offsets and state changes to slideUpStateChanged.
     */
    private void setSlidingUpPlayerListener() {

        if (isIPlayerSet()) {

            iPlayer.getSlidingUpPanelLayout().addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                    if (slideUpStateChanged != null) {
                        slideUpStateChanged.onSlideUpProgress(slideOffset);
                    }
                    Log.i(TAG_TITLE, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    if (slideUpStateChanged != null) {
                        slideUpStateChanged.onSlideUpStateChanged(newState);
                        // RefreshPlaylist fires only on DRAGGING, and only while a
                        // SlideUpStateChanged listener is also set.
                        if (refreshPlaylist != null) {
                            if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                                refreshPlaylist.onRefresh();
                            }
                        }

                    }
                    // This checks the panel's current state rather than newState; while it is
                    // dragging, each attached PlaylistFragment reloads its data.
                    if (iPlayer.getSlidingUpPanelLayout().getPanelState() ==
                        SlidingUpPanelLayout.PanelState.DRAGGING) {
                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                        for (Fragment fragment : fragmentList) {
                            if (fragment instanceof PlaylistFragment) {
                                ((PlaylistFragment) fragment).refreshData();
                            }

                        }
                    }
                    // An anchored panel is not left anchored; it is moved straight to collapsed.
                    if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                        iPlayer.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }

                    Log.i(TAG_TITLE, "onPanelStateChanged " + newState);
                }
            });
        }
    }

    public void setSlideUpStateChanged(SlideUpStateChanged slideUpStateChanged) {

        this.slideUpStateChanged = slideUpStateChanged;
    }

    /**
     * Pushes the panel's present state to the listener without waiting for a change, for example
     * right after a listener is set.
     */
    public void callForSetSlideUpStateChanged() {
        if (isIPlayerSet()) {

            if (slideUpStateChanged != null) {
                slideUpStateChanged.onSlideUpStateChanged(iPlayer.getSlidingUpPanelLayout().getPanelState());
            }
        }
    }

    @Override
    public void onPlayerStateChange(final boolean isPlaying) {
        Log.e(TAG, "" + PlayerController.getInstance().isFlowPlaylistPlaying());
        // runOnUiThread applies the panel changes on the UI thread whichever thread reports the
        // change. A hidden panel collapses when playback starts and no flow playlist is playing.
        // Whenever a flow playlist is playing, the panel is hidden from any state.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "onPlayerStateChange: runOnUiThread.run");
                if (isIPlayerSet()) {

                    if (iPlayer.getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                        if (isPlaying && !PlayerController.getInstance().isFlowPlaylistPlaying()) {
                            Log.d(TAG, "onPlayerStateChange: runOnUiThread.run: PanelState.COLLAPSED");
                            iPlayer.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    }
                }
                if (PlayerController.getInstance().isFlowPlaylistPlaying() && isIPlayerSet()) {
                    Log.d(TAG, "onPlayerStateChange: runOnUiThread.run: PanelState.HIDDEN");
                    iPlayer.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });
    }

    public void setSlidingUpPlayerLayoutState(SlidingUpPanelLayout.PanelState state) {
        // Ignored until a panel has been set.
        if (isIPlayerSet()) {
            iPlayer.getSlidingUpPanelLayout().setPanelState(state);
        }
    }

    private boolean isIPlayerSet() {
        // Guard used before each panel access; it stays false until setIPlayer receives a player
        // whose panel exists.
        return iPlayer != null && iPlayer.getSlidingUpPanelLayout() != null;
    }

    public interface SlideUpStateChanged {
        void onSlideUpStateChanged(SlidingUpPanelLayout.PanelState state);

        void onSlideUpProgress(float offset);
    }

    public interface RefreshPlaylist {
        void onRefresh();
    }

    @Override
    public void onSdCardEjected() {
        if (isIPlayerSet()) {
            // Marks the panel to stay hidden until playback starts again, then hides it.
            SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
            iPlayer.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

}
