/*
 * Shows the play queue as a RecyclerView list of track rows that can be dragged to reorder, swiped
 * away, opened in a popup menu or multi-selected. The adapter keeps its own list of tracks in
 * items: drags and dismisses change it locally and are forwarded to itemTouchHelperAdapter, while
 * the queue listener callbacks refill it from PlayerController's current playing list.
 * TrackViewHolder.setData rebuilds each row on every bind from shared adapter state (selectMode,
 * isQueue, longPress, selectedItemIndexes). A now-playing callback registered with
 * PlayerController flags the track matching the playing one and asks for a redraw on the UI
 * thread.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.TracksAdapter;
import com.cyrero.music5.gui.adapters.swipedrag.ItemTouchHelperAdapter;
import com.cyrero.music5.gui.adapters.swipedrag.ItemTouchHelperViewHolder;
import com.cyrero.music5.gui.adapters.swipedrag.OnStartDragListener;
import com.cyrero.music5.gui.view.AnimationLoader;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QueueTrackAdapter extends RecyclerView.Adapter<QueueTrackAdapter.TrackViewHolder> implements ItemTouchHelperAdapter, MusicPlayerService.QueueChangeListener {
    private static final String TAG = "QueueTrackAdapter";
    private static final int NUM_TYPES = 2;
    /**
     * Compared with the list size to tell when the last queue entry has gone.
     */
    private static final int QUEUE_EMPTY_SIZE = 0;
    public Context context;
    public TracksAdapter.IDelegate IDelegate;
    public boolean selectMode;
    /**
     * Adapter positions of checked rows, taken from the checkbox tags; filled and emptied together
     * with checkedTrackList.
     */
    public Vector<Integer> selectedItemIndexes = new Vector<>();
    public List<ITrack> items = new ArrayList<>();
    public DeleteTrackDelegate deleteTrackDelegate;
    List<ITrack> checkedTrackList = new ArrayList<>();
    /**
     * Receives each drag move and each dismiss so the owner can apply the same change to the real
     * queue.
     */
    ItemTouchHelperAdapter itemTouchHelperAdapter;
    /**
     * Set by setItemsMultiselect; when true, setData installs a long-click listener that toggles
     * select mode.
     */
    boolean longPress;
    /**
     * Set to true by the constructor and by setQueueItems; when true, rows show the drag handle
     * and queue separator.
     */
    boolean isQueue;
    boolean isTrackIconPressed = false;
    private OnStartDragListener mDragStartListener;

    /**
     * Copies the given tracks into the adapter's own list, so later adds or removes on the
     * caller's list do not reach the adapter.
     */
    public QueueTrackAdapter(Context context, OnStartDragListener dragListener, List<ITrack> items, ItemTouchHelperAdapter itemTouchHelperAdapter) {
        this.context = context;
        this.mDragStartListener = dragListener;
        this.items.addAll(items);
        this.isQueue = true;
        this.itemTouchHelperAdapter = itemTouchHelperAdapter;
    }

    /**
     * Registers a callback under className; each call walks items, marks the track whose getIdOrig
     * equals the playing track's as now playing when a player is playing, and clears the flag on
     * every other non-null track. With a null eqTrack every flag is cleared.
     */
    public void putToITrackEqualizerAnimationMap(final Activity activity, String className) {
        PlayerController.getInstance().putToITrackEqualizerAnimationMap(className,
                new MusicPlayerService.ITrackEqualizerAnimation() {

                    @Override
                    public void updateAnimationForPlayingTrack(ITrack eqTrack) {
                        // Locks on the adapter, the same monitor used by setItems and
                        // setItemsMultiselect, so the walk does not interleave with those refills.
                        synchronized (QueueTrackAdapter.this) {
                        for (ITrack track : items) {
                            if (track != null && eqTrack != null && (track.getIdOrig() == eqTrack.getIdOrig())
                                    && PlayerController.getInstance().isAnyPlayerPlaying()) {
                                Log.d(TAG, "updateAnimationForPlayingTrack: get position = " + track.getPosition()
                                        + " , eqTrack = " + eqTrack.getPosition());
                                track.setNowPlaying(true);
                            } else {
                                if (track != null) {
                                    track.setNowPlaying(false);
                                }
                            }
                        }
                        }
                        if (activity != null) {
                            // The redraw is sent to the UI thread through the activity; with a
                            // null activity the flags change but no redraw is requested.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
        setTrackNowPlaying();
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

    /**
     * Counterpart of putToITrackEqualizerAnimationMap; must be given the same className to remove
     * that callback.
     */
    public void removeFromITrackEqualizerAnimationMap(String className) {
        PlayerController.getInstance().removeFromITrackEqualizerAnimationMap(className);
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_track_item, parent, false);
        QueueTrackAdapter.TrackViewHolder itemViewHolder = new QueueTrackAdapter.TrackViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final TrackViewHolder holder, int position) {
        // The tag must be set before setData, which reads it to restore the checked state and
        // whose checkbox listener stores it in selectedItemIndexes.
        holder.checkbox.setTag(position);
        holder.setData(getItem(position), context, position);
    }

    @Override
    public void onItemDismiss(int position) {
        itemTouchHelperAdapter.onItemDismiss(position);
        items.remove(position);
        notifyItemRemoved(position);
        if (items.size() == QUEUE_EMPTY_SIZE) {
            PlayerController.getInstance().pause();
            PlayerController.getInstance().setCurrentTrack(null);
            PlayerController.getInstance().clearCurrentPlayingList();
            resetItems();
            SlideUpPanelShowingController.getInstance().setShowForcedState(true);
            SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        swapPosition(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        itemTouchHelperAdapter.onItemMove(fromPosition, toPosition);
        return true;
    }

    /**
     * Moves the item rather than swapping two: every item between the two positions shifts one
     * step toward fromPosition and gets its stored position rewritten. Example: [A,B,C,D] from 1
     * to 3 gives C position 1, D position 2 and B position 3, so the list becomes [A,C,D,B]. With
     * equal positions only the moved track's position is set again.
     */
    private void swapPosition(int fromPosition, int toPosition) {
        ITrack targetTrack = items.get(fromPosition);
        targetTrack.setPosition(toPosition);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                items.get(i + 1).setPosition(i);
                items.set(i, items.get(i + 1));
            }
            items.set(toPosition, targetTrack);
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                items.get(i - 1).setPosition(i);
                items.set(i, items.get(i - 1));
            }
            items.set(toPosition, targetTrack);
        }
    }

    /**
     * Same reorder as a drag, but it redraws the whole list because no drag animation is running;
     * used by the play-next menu item.
     */
    private void moveItem(int fromPosition, int toPosition) {
        swapPosition(fromPosition, toPosition);
        itemTouchHelperAdapter.onItemMove(fromPosition, toPosition);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Redraws so each row's setData shows or hides the checkboxes and the submenu button.
     */
    public void setSelectMode(boolean mSelectMode) {
        this.selectMode = mSelectMode;
        notifyDataSetChanged();
    }

    public void setIDelegate(TracksAdapter.IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    public void resetItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getViewTypeCount() {
        return NUM_TYPES;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the adapter's live list, not a copy; changes made through it are not announced to
     * the RecyclerView.
     */
    public List<ITrack> getItems() {
        return items;
    }

    /**
     * Replaces the contents under the same lock as the now-playing callback.
     */
    public synchronized void setItems(List<ITrack> tracks) {
        items.clear();
        items.addAll(tracks);
        setTrackNowPlaying();
        notifyDataSetChanged();
    }

    /**
     * Like setItems, but also enables the long-press select-mode toggle; nothing in this class
     * sets longPress back to false.
     */
    public synchronized void setItemsMultiselect(List<ITrack> tracks) {
        items.clear();
        items.addAll(tracks);
        setTrackNowPlaying();
        notifyDataSetChanged();
        longPress = true;
    }

    public void setQueueItems(List<ITrack> tracks) {
        items.clear();
        items.addAll(tracks);
        setTrackNowPlaying();
        notifyDataSetChanged();
        isQueue = true;
    }

    public ITrack getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so a row's id changes whenever it is moved.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onQueueChanged() {
        final ITrack currentTrack = PlayerController.getInstance().getCurrentPlayingTrack();
        if (currentTrack != null && PlayerController.getInstance().getPlayingMode() != MusicPlayerService.PlayingMode.SHUFFLE) {
            PlayerController.getInstance().setPlayPos(currentTrack.getPosition());
        }
    }

    @Override
    public void onQueueItemMoved(final int oldPosition, final int newPosition) {
        items.clear();
        items.addAll(PlayerController.getInstance().getCurrentPlayingList());
        setTrackNowPlaying();
        notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onQueueItemAdded(final int insertPosition) {
        items.clear();
        items.addAll(PlayerController.getInstance().getCurrentPlayingList());
        setTrackNowPlaying();
        notifyItemInserted(insertPosition);
    }

    @Override
    public void onQueueItemRemoved(int position) {
        //NOP
    }

    private void setTrackNowPlaying() {
    }

    public void setDeleteTrackDelegate(DeleteTrackDelegate deleteTrackDelegate) {
        this.deleteTrackDelegate = deleteTrackDelegate;
    }

    /**
     * The menu resource depends on whether the track is local; position is the adapter position
     * when the button was clicked.
     */
    public void showPopupMeny(ImageView view, final ITrack track, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate((track.isLocal()) ? R.menu.popup_menu_queue_track :
                R.menu.popup_menu_queue_deezer_track, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                String deleteString = context.getResources().getString(R.string.popup_delete);
                switch (itemId) {
                    case R.id.play_next:
                        // Play next is refused in shuffle mode with a toast only.
                        if (PlayerController.getInstance().isShuffleMode()) {
                            Toast.makeText(context, context.getResources().getString(R.string.player_is_in_shuffle_mode),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            int playPos = PlayerController.getInstance().getQueuePos();
                            if (position != playPos) {
                                // A row after the playing one goes to playPos+1; a row before it
                                // goes to playPos, because taking it out shifts the playing track
                                // up by one. Example: playPos 2, row 0 moved to 2 turns [X,a,P]
                                // into [a,P,X]. The result is clamped to the last index, and
                                // nothing moves when the row is the playing one.
                                int newPos = position > playPos ? playPos + 1 : playPos;
                                if (newPos > items.size() - 1) {
                                    newPos = items.size() - 1;
                                }
                                moveItem(position, newPos);
                            }
                        }
                        break;
                    case R.id.add_to_playlist:
                        // Casts context to Activity, so this item requires the adapter to be built
                        // with an Activity context.
                        AlertDialogUtilities.showDialogAddToPlaylist((Activity) context,
                                context.getResources().getString(R.string.playlist_add_to_playlist),
                                context.getResources().getString(R.string.playlist_add),
                                context.getResources().getString(R.string.string_cancel), track,
                                false, -1L, null, null);
                        break;
                    case R.id.add_to_end_of_queue:
                        // Appends to the player's list, then reloads the adapter from that list.
                        PlayerController.getInstance().addToEndOfCurrentPlaylingList(track);
                        setQueueItems(PlayerController.getInstance().getCurrentPlayingList());
                        notifyDataSetChanged();
                        Toast.makeText(context, context.getResources().getString(R.string.string_the_song) + " \""
                                        + track.getTitle() + "\" " + context.getString(R.string.added_to_end_queue),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.remove:
                        // Goes through the swipe path, including the teardown when the queue
                        // becomes empty.
                        onItemDismiss(position);
                        break;
                    case R.id.use_as_ringtone:
                        RingtoneController.getInstance().useAsRingtone(track, context);
                        break;
                    case R.id.delete:
                        // Deletion only happens if the confirmation dialog's listener runs; it is
                        // built with deleteTrackDelegate.
                        String deleteMessage = deleteString + " \" " + track.getTitle() + "\"?";
                        AlertDialogUtilities.showDeleteDialog(context, deleteMessage,
                                context.getResources().getString(R.string.positive_answer),
                                context.getResources().getString(R.string.negative_answer),
                                PopUpUtilities.getOnTrackDeleteClickListener(track, context, false,
                                        deleteTrackDelegate, true));
                        break;
                    default:
                        break;
                }
                return true;
            }

        });
        popup.show();
    }

    /**
     * Removes its track from the player queue by the track's stored position and from items by
     * equality, then redraws.
     */
    private class RemoveDeezerSongListener implements DialogInterface.OnClickListener {
        private ITrack track;

        RemoveDeezerSongListener(ITrack track) {
            this.track = track;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PlayerController.getInstance().removeFromQueue(track.getPosition());
            items.remove(track);
            QueueTrackAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Index of the track in the player's current list, falling back to the track's stored position
     * when it is not found or the lookup throws.
     */
    private int getIndexInOriginList(ITrack track) {
        int position_ = track.getPosition();
        try {
            List<ITrack> originList = PlayerController.getInstance().getCurrentPlayingList();
            int index = originList.indexOf(track);
            return index == -1 ? position_ : index;
        } catch (ClassCastException e) {
            Log.d(TAG, "getIndexInOriginList: e = " + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            Log.d(TAG, "getIndexInOriginList: e = " + Log.getStackTraceString(e));
        }
        return position_;
    }

    /**
     * One queue row. A long press on the row arms a drag that starts on the next touch-down; the
     * drag handle starts a drag on any touch.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnLongClickListener, View.OnTouchListener {
        @BindView(R.id.track_item_title)
        public TextView trackTitle;
        @BindView(R.id.track_item_artist)
        public TextView trackArtist;
        @BindView(R.id.track_item_image)
        public ImageView trackImage;
        @BindView(R.id.track_badge_local)
        ImageView trackLocalDefault;
        @BindView(R.id.track_badge_favorite)
        ImageView trackFavorite;
        @BindView(R.id.track_badge_now_playing)
        AnimationLoader trackNowPlaying;
        @BindView(R.id.sub_menu_track)
        ImageView subMenuButton;
        @BindView(R.id.checkbox_track)
        CheckBox checkbox;
        @BindView(R.id.rl_library_track_item)
        LinearLayout libraryTrackItem;
        @BindView(R.id.line_queue)
        View queueLine;
        @BindView(R.id.line_track)
        View trackLine;
        @BindView(R.id.track_item_queue_image)
        ImageView queueImage;
        @BindView(R.id.song_duration)
        TextView songDuration;
        private int selectedTheme = ThemesUtil.getTheme();
        /**
         * Set by onLongClick and consumed by the next onTouch.
         */
        boolean isLongPressed;

        public TrackViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener registrations, since the view fields are null
            // until bound.
            ButterKnife.bind(this, itemView);
            libraryTrackItem.setOnLongClickListener(this);
            libraryTrackItem.setOnTouchListener(this);
            queueImage.setOnLongClickListener(this);
        }

        /**
         * Holders are recycled, so every listener is set again on each bind and captures the track
         * for this position.
         */
        public void setData(final ITrack track, Context context, final int position) {
            // A null image request falls back to the default track image; otherwise the image is
            // resized to 40 by 40 into trackImage.
            if (track.loadImage(context) == null) {
                trackImage.setImageResource(Utilities.getDefaultTrackImage());
            } else {
                track.loadImage(context).resize(40, 40).centerInside().into(trackImage);
            }
            trackLocalDefault.setVisibility((track.isLocal()) ? View.VISIBLE : View.GONE);
            trackLocalDefault.setImageResource(Utilities.getDefaultIsLocalIcon());

            trackFavorite.setVisibility((track.isInFavorites()) ? View.VISIBLE : View.GONE);

            trackArtist.setEllipsize(TextUtils.TruncateAt.END);
            trackArtist.setLines(1);
            trackArtist.setText(track.getArtistName());
            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter position at the time of the click.
                    int currentPosition = getAdapterPosition();
                    // NO_POSITION means the holder has no valid position now, for example right
                    // after its row was removed, so no menu opens.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showPopupMeny(subMenuButton, track, currentPosition);
                }
            });
            // The old listener is detached first so restoring a recycled row's checked state does
            // not add or remove indexes for another track.
            checkbox.setOnCheckedChangeListener(null);
            // The checked state lives in the adapter's selectedItemIndexes, keyed by the Integer
            // tag, so it survives recycling.
            checkbox.setChecked(selectedItemIndexes.contains(checkbox.getTag()));
            checkbox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            queueImage.setVisibility(isQueue ? View.VISIBLE : View.GONE);

            checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedItemIndexes.add((Integer) buttonView.getTag());
                        checkedTrackList.add(track);
                    } else {
                        // getTag returns Object, so this calls remove(Object) and removes the
                        // index by value, not the element at that index.
                        selectedItemIndexes.remove(buttonView.getTag());
                        checkedTrackList.remove(track);
                    }
                    if (IDelegate != null) {
                        IDelegate.onChecked(selectedItemIndexes, checkedTrackList);
                    }
                }
            });

            subMenuButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            libraryTrackItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback uses the track's stored queue position, not the adapter position.
                    int position = track.getPosition();
                    Log.d(QueueTrackAdapter.class.getSimpleName(), "position: " + position);
                    PlayerController.getInstance().playOrResumeTrackQueue(track.getPosition());
                }
            });

            // Without longPress the holder's own long-click listener, which arms a drag, stays in
            // place.
            if (longPress) {
                libraryTrackItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Selections are cleared whether select mode is being turned on or off;
                        // returning false leaves the long click unconsumed.
                        selectedItemIndexes.clear();
                        checkedTrackList.clear();
                        setSelectMode(!selectMode);
                        if (IDelegate != null) {
                            IDelegate.onSelectMode(selectMode);
                        }
                        return false;
                    }
                });
            }

            queueImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the handle starts a drag at once; returning false lets the
                    // event continue to the view.
                    mDragStartListener.onStartDrag(TrackViewHolder.this);
                    return false;
                }
            });

            // The animation state follows whether any player is playing, even on rows where the
            // badge is hidden.
            if (PlayerController.getInstance().isAnyPlayerPlaying()) {
                trackNowPlaying.startAnimationIfNotRunning();
            } else {
                trackNowPlaying.stopAnimationIfRunning();
            }

            // A track flagged as now playing shows the badge and a scrolling title (setSelected is
            // what lets the title scroll); a track the player reports as current and playing shows
            // the badge without scrolling; all others hide it.
            if (track.isNowPlaying()) {
                trackNowPlaying.setVisibility(View.VISIBLE);
                trackTitle.setHorizontallyScrolling(true);
                trackTitle.setSelected(true);
            } else if (PlayerController.getInstance().isThisTrackPlayingQueue(track)
                    && PlayerController.getInstance().isThisTrackPlaying(track)) {
                trackNowPlaying.setVisibility(View.VISIBLE);
                trackTitle.setHorizontallyScrolling(false);
                trackTitle.setSelected(false);
            } else {
                trackNowPlaying.setVisibility(View.GONE);
                trackTitle.setHorizontallyScrolling(false);
                trackTitle.setSelected(false);
            }
            trackTitle.setText(track.getTitle());

            // Queue rows show the handle and queue separator and hide the track separator and the
            // duration.
            if (isQueue) {
                queueLine.setVisibility(View.VISIBLE);
                queueImage.setVisibility(View.VISIBLE);
                trackLine.setVisibility(View.GONE);
                songDuration.setVisibility(View.GONE);
            }
            // Local tracks show their formatted duration; other tracks show the fixed text 0:30.
            if (track.isLocal()) {
                songDuration.setText(Utilities.getPlayerFormattedTime(track.getDuration()));
            } else {
                boolean isPlayable = false;
                if (!isPlayable) {
                    songDuration.setText("0:30");
                } else {
                    songDuration.setText(Utilities.getPlayerFormattedTime(track.getDuration() * 1000L));
                }
            }
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is being dragged or swiped.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // The full redraw is posted to the handler's looper so it runs after the current touch
            // callback returns. If a player is playing while the player's list is empty, playback
            // is stopped and the current track cleared.
            itemView.setBackgroundColor(0);
            Handler delayHandler = new Handler();
            delayHandler.post(new Runnable() {
                @Override
                public void run() {
                    QueueTrackAdapter.this.notifyDataSetChanged();
                }
            });
            PlayerController playerController = PlayerController.getInstance();
            if (playerController.isAnyPlayerPlaying()) {
                if (playerController.getCurrentPlayingList().size() == QUEUE_EMPTY_SIZE) {
                    PlayerController.getInstance().stop();
                    PlayerController.getInstance().setCurrentTrack(null);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Arms the drag for onTouch; returning false leaves the long click unconsumed.
            isLongPressed = true;
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // After a long press the flag is cleared on the next event, but a drag starts only if
            // that event is a touch-down; returning false lets normal touch handling continue.
            if (isLongPressed) {
                isLongPressed = false;
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(this);
                }
            }
            return false;
        }
    }

    /**
     * onChecked receives the adapter's live index vector and track list after each checkbox
     * change; onSelectMode receives the new mode after a toggle.
     */
    public interface IDelegate {
        void onChecked(Vector<Integer> selectedItemIndexes, List<ITrack> result);

        void onSelectMode(boolean selectMode);
    }
}
