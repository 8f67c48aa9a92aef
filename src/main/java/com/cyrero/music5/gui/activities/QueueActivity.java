/*
 * Shows the player's current queue in a RecyclerView where rows can be dragged to reorder and
 * swiped to remove, and forwards each change to PlayerController so the player's list follows the
 * screen. Swipe removals can be undone: clonedQueueList holds a snapshot of the queue, a snackbar
 * counts the removals, and a delayed runnable drops the undo option and retakes the snapshot once
 * no swipe has happened for fadeOutTime milliseconds. The overflow menu either clears the queue
 * after a confirmation dialog or offers to save it as a playlist. onResume registers the adapter
 * as a queue listener and onPause unregisters it, and onPause also decides whether the sliding
 * player panel opens on leaving.
 */
package com.cyrero.music5.gui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.gui.adapters.TrackAdapters.QueueTrackAdapter;
import com.cyrero.music5.gui.adapters.swipedrag.ItemTouchHelperAdapter;
import com.cyrero.music5.gui.adapters.swipedrag.OnStartDragListener;
import com.cyrero.music5.gui.adapters.swipedrag.SimpleItemTouchHelperCallback;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class QueueActivity extends BaseActivity implements OnStartDragListener, ItemTouchHelperAdapter {
    public static final String TAG_NAME = QueueActivity.class.getSimpleName();

    @BindView(R.id.fragment_queue_list)
    RecyclerView queueList;
    @BindView(R.id.fragment_queue_back)
    ImageView queueBack;
    @BindView(R.id.fragment_queue_more)
    ImageView queueMore;
    @BindView(R.id.fragment_queue_go_to_now_playing)
    ImageView queueBackToNowPlaying;
    @BindView(R.id.undo_snackbar)
    LinearLayout snackBarLayout;
    @BindView(R.id.songs_removed)
    TextView songsRemovedNumber;
    @BindView(R.id.undo_songs)
    TextView undoSongs;

    QueueTrackAdapter queueAdapter;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Created during construction on the main thread, so the runnable it posts later runs on the
     * UI thread and can touch views.
     */
    public Handler handlerDelayRemoveSongs = new Handler();
    /**
     * Milliseconds without a new swipe before the undo snackbar fades and the snapshot is
     * refreshed.
     */
    private int fadeOutTime = 3000;
    /**
     * Removals since the snackbar last appeared; zero means it is hidden, so only the first swipe
     * of a run fades it in.
     */
    private int countRemovedSongs = 0;
    /**
     * Set by the clear confirmation so the onPause it causes skips expanding the panel; onPause
     * resets it right after.
     */
    private boolean isQueueBeingCleared = false;
    /**
     * The queue that undo restores; taken in onCreate and again each time the undo window closes.
     */
    private List<ITrack> clonedQueueList;
    boolean undoDelete = false;

    public boolean isUndoDelete() {
        return undoDelete;
    }

    public void setUndoDelete(boolean undoDelete) {
        this.undoDelete = undoDelete;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesUtil.setTheme(this);
        setContentView(R.layout.fragment_queue);
        ButterKnife.bind(this);

        // Restores the snapshot taken before the current run of swipes, pushes it to both the
        // adapter and the player, and ends the undo window at once.
        undoSongs.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                queueAdapter.resetItems();

                List<ITrack> queueList = new ArrayList<>();
                // Keeps the now-playing flag only on tracks that had it and that the player still
                // reports as playing from the queue; every other snapshot track has it cleared.
                for (int i = 0; i < clonedQueueList.size(); i++) {
                    if (clonedQueueList.get(i).isNowPlaying() && PlayerController.getInstance()
                        .isThisTrackPlayingQueue(clonedQueueList.get(i))) {
                        clonedQueueList.get(i).setNowPlaying(true);
                    } else {
                        clonedQueueList.get(i).setNowPlaying(false);
                    }
                }
                queueList.addAll(clonedQueueList);
                // The adapter and the player receive the same new list object, built from the
                // snapshot, so the snapshot itself is not handed out.
                queueAdapter.setItems(queueList);
                PlayerController.getInstance().setCurrentPlayingList(queueList);
                countRemovedSongs = 0;
                animationOfSnackBar(1f, 0);
                snackBarLayout.setClickable(false);
                PlayerController.getInstance().callForITrackEqualizerAnimation();
                // The pending timeout is cancelled because the snackbar is already hidden here;
                // the snapshot is kept, so a second undo would restore the same tracks.
                handlerDelayRemoveSongs.removeCallbacks(runnable);
            }
        });

        queueList.setHasFixedSize(true);
        queueList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no current list there is nothing to show. Finishing inside onCreate sends the
        // activity straight to destruction, so onResume and onPause, which use queueAdapter, never
        // run.
        if (PlayerController.getInstance().getCurrentPlayingList() == null) {
            Log.e(TAG_NAME, "currentPlayingList null finish QueueActivity");
            finish();
            return;
        }

        queueAdapter =
                new QueueTrackAdapter(this, this, PlayerController.getInstance().getCurrentPlayingList(), this);
        queueList.setAdapter(queueAdapter);

        // Shallow copy taken once the adapter is set up. Undo can restore order and membership,
        // but the ITrack objects are shared, which is why the undo handler rewrites their
        // now-playing flags.
        clonedQueueList = cloneList(PlayerController.getInstance().getCurrentPlayingList());

        //handle back button click
        queueBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        //handle back to now playing
        queueBackToNowPlaying.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        queueBackToNowPlaying.setImageResource(Utilities.getDefaultQueueImage());

        queueMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final Context context = QueueActivity.this;
                //creating a popup menu
                PopupMenu popup = new PopupMenu(QueueActivity.this, queueMore);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_queue_fragment, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.clear_queue:
                                // Only asks for confirmation; the clearing itself happens in
                                // onClearClickListener.
                                AlertDialogUtilities.showDeleteDialog(context,
                                    getResources().getString(R.string.are_you_sure_clear_queue),
                                    getResources().getString(R.string.positive_answer),
                                    getResources().getString(R.string.negative_answer), onClearClickListener);
                                break;
                            case R.id.save_queue:

                                PlaylistDevice dbPlaylist = new PlaylistDevice();
                                List<ITrack> queueList = PlayerController.getInstance().getCurrentPlayingList();
                                List<ITrack> trackContainer = new ArrayList<>();

                                // Each queue track is looked up in the database by its original
                                // id, and these results, in queue order, are what the
                                // add-to-playlist dialog receives.
                                for (ITrack track : queueList) {
                                    ITrack deezerTrack = DBController.getInstance().getTrackByOrigId(track);

                                    trackContainer.add(deezerTrack);
                                }

                                dbPlaylist.setTracksList(trackContainer);
                                AlertDialogUtilities.showDialogAddToPlaylist(QueueActivity.this, context,
                                    getResources().getString(R.string.playlist_add_to_playlist),
                                    getResources().getString(R.string.playlist_add), getResources().getString(R.string.string_cancel),
                                    trackContainer);

                                break;
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        // The helper is kept in mItemTouchHelper so onStartDrag can start a drag on a given row.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(queueAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(queueList);
    }

    @Override public void onResume() {
        super.onResume();
        // Registers the adapter for equalizer animation under TAG_NAME and for queue changes made
        // elsewhere; onPause removes both with the same key.
        queueAdapter.putToITrackEqualizerAnimationMap(this, TAG_NAME);
        if (queueAdapter != null) PlayerController.getInstance().addQueueChangeListener(queueAdapter);
    }

    @Override protected void onPause() {
        super.onPause();
        // When leaving normally with a non-empty queue, the sliding player panel is forced open
        // and expanded; after a clear the flag skips this, so the panel stays hidden.
        if (isQueueBeingCleared == false && PlayerController.getInstance().getCurrentPlayingList().size() > 0) {
            SlideUpPanelShowingController.getInstance().setShowForcedState(true);
            SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        // Reset so only the pause that directly follows a clear is affected.
        isQueueBeingCleared = false;
        if (queueAdapter != null) {
            PlayerController.getInstance().removeQueueChangeListener(queueAdapter);
            queueAdapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
        }
    }

    //Ignores index errors thrown by the RecyclerView while laying out its children
    class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // The exception is logged and that layout pass ends early instead of crashing the
                // app.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ex) {
                Log.e(BaseActivity.TAG, "onLayoutChildren:" + ex.getMessage());
            }
        }
    }

    /**
     * Runs once the undo window lapses: it hides the snackbar, zeroes the count and takes a fresh
     * snapshot, so a later undo brings back only removals made after this point.
     */
    private Runnable runnable = new Runnable() {
        @Override public void run() {
            countRemovedSongs = 0;
            animationOfSnackBar(1f, 0);
            snackBarLayout.setClickable(false);
            clonedQueueList.clear();
            clonedQueueList = cloneList(PlayerController.getInstance().getCurrentPlayingList());
        }
    };

    /**
     * Stops playback and empties the player's list, then hides the panel until something plays
     * again. It sets isQueueBeingCleared before starting LibraryActivity so the onPause that
     * follows does not reopen the panel.
     */
    public DialogInterface.OnClickListener onClearClickListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
            Toast.makeText(QueueActivity.this, getResources().getString(R.string.queue_cleared), Toast.LENGTH_SHORT)
                .show();
            PlayerController.getInstance().removeFromITrackEqualizerAnimationMap(TAG_NAME);
            PlayerController.getInstance().pause();
            PlayerController.getInstance().setCurrentTrack(null);
            PlayerController.getInstance().clearCurrentPlayingList();
            queueAdapter.resetItems();
            SlideUpPanelShowingController.getInstance().setShowForcedState(true);
            SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
            isQueueBeingCleared = true;
            Intent intent = new Intent(QueueActivity.this, LibraryActivity.class);
            startActivity(intent);
        }
    };

    /**
     * A new ArrayList holding the same ITrack references; a null list makes addAll throw
     * NullPointerException.
     */
    public static List<ITrack> cloneList(List<ITrack> list) {
        List<ITrack> cloneList = new ArrayList<>();
        cloneList.addAll(list);
        return cloneList;
    }

    /**
     * Animates the alpha of snackBarLayout over 300 ms. Callers pass (0, 1f) to show it and (1f,
     * 0) to hide it, and toggle clickability themselves, since a transparent view still receives
     * touches.
     */
    public void animationOfSnackBar(float fromFade, float toFade) {
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(snackBarLayout, "alpha", fromFade, toFade);
        fadeAnimation.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeAnimation);
        animatorSet.start();
    }

    public void setItems(List<ITrack> items) {
        queueAdapter.setQueueItems(items);
    }

    @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override public boolean onItemMove(int fromPosition, int toPosition) {
        // Applies the drag from fromPosition to toPosition to the player's queue order.
        PlayerController.getInstance().changeQueueOrder(fromPosition, toPosition);
        return false;
    }

    @Override public void onItemDismiss(int position) {
        // Each swipe restarts the undo window. The pending timeout is cancelled, the snackbar
        // fades in only on the first removal of a run, and the timeout is posted again for
        // fadeOutTime after this removal.
        handlerDelayRemoveSongs.removeCallbacks(runnable);
        if (countRemovedSongs < 1) {
            animationOfSnackBar(0, 1f);
            snackBarLayout.setClickable(true);
        }

        PlayerController.getInstance().removeFromQueue(position);
        countRemovedSongs++;
        // Example: a second swipe within 3000 ms makes the count 2 and the label "2 " followed by
        // songs_removed; a single removal uses song_removed.
        songsRemovedNumber.setText(countRemovedSongs + " " + ((countRemovedSongs > 1) ? getResources()
            .getString(R.string.songs_removed) : getResources().getString(R.string.song_removed)));
        //reset fields after the fade-out delay
        handlerDelayRemoveSongs.postDelayed(runnable, fadeOutTime);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // For request code 2, on API 23 and later, once the app may write system settings, the
            // track saved in RingtoneController is set as the ringtone; on older versions nothing
            // happens here.
            case (2):
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                    ITrack savedTrack = RingtoneController.getInstance().getSavedTrack();
                    if (savedTrack != null) {
                        RingtoneController.getInstance().useAsRingtone(savedTrack, this);
                    }

                }
                break;
        }
    }
}
