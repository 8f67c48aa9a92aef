/*
 * Adapts a list of tracks to rows in a ListView and links those rows to the shared player in
 * PlayerController. The setters fill the items list, mostly in place under synchronized(this), and
 * mark the track the player is on. getView recycles rows and delegates to TrackViewHolder.setData,
 * which draws the cover, badges, now-playing animation, search highlight and checkbox, and
 * installs click handlers. A row click either toggles selection or hands the whole list to the
 * player. A callback registered with the player re-marks the playing track and refreshes the list
 * on the UI thread. Subclasses supply the popup menu for each row.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.ToastMessageController;
import com.cyrero.music5.gui.view.AnimationLoader;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public abstract class TracksAdapter extends BaseAdapter {
    public static final String TAG = TracksAdapter.class.getName();
    /**
     * Told of every selection change and every select-mode toggle; may be null, and each call site
     * checks for that.
     */
    public IDelegate IDelegate;
    public DeleteTrackDelegate deleteTrackDelegate;
    public IAdapterOnRefresh iAdapterOnRefresh;
    public LayoutInflater inflater;
    public boolean selectMode;
    /**
     * Row positions that are currently checked. Vector makes each single add or remove
     * synchronized. It is updated in step with checkedTrackList.
     */
    public Vector<Integer> selectedItemIndexes = new Vector<>();
    /**
     * Tracks matching selectedItemIndexes, in the order they were checked.
     */
    List<ITrack> checkedTrackList = new ArrayList<>();
    public Context context;
    /**
     * Set only by setItemsMultiselect; when true, setData gives each row a long-click listener
     * that toggles select mode.
     */
    boolean longPress;
    /**
     * Most setters clear and refill this list in place. setFolderItems instead adopts the caller's
     * list, so later clear and addAll calls act on that list.
     */
    public List<ITrack> items = new ArrayList<>();
    public boolean isFolder = false;
    boolean isQueue;
    String query;
    private static final int NUM_TYPES = 2;
    private static final int MESSAGE_WHAt = 1001;
    private IPlaylist mPlayList;
    /**
     * Queue position of the track the player last reported, or -1 after setItems. setData uses it
     * to choose the badged row when the list has repeated ids.
     */
    private int mOnclickPosition = -1;
    /**
     * Lets the equalizer callback flag only the first item that matches the reported track.
     */
    private boolean mRepeatItem = false;
    /**
     * True when items hold repeated ids; recomputed by initListData.
     */
    private boolean mRepeatSongList = false;
    /**
     * Becomes true once this list is handed to the player, either by a row click or by
     * configIsListInPlayerQueue. Only then does the callback record the playing position.
     */
    private boolean mIsListInPlayerQueue = false;

    private static final int DEFAULT_CLICK_POSITION = -1;

    private View.OnClickListener clickListener = null;
    public void setClickListener(View.OnClickListener ls) {
        clickListener = ls;
    }

    public void configIsListInPlayerQueue() {
        mIsListInPlayerQueue = true;
    }

    public void setPlayList(IPlaylist playlist) {
        mPlayList = playlist;
    }

    /**
     * Registers a callback under className that the player invokes with its current track. While
     * any player is playing, the callback flags at most one item with a matching original id and
     * clears the flag on every other item. The last two lines mark the current track at once and
     * ask the player to fire its callbacks.
     */
    public void putToITrackEqualizerAnimationMap(final Activity activity, String className) {
        PlayerController.getInstance().putToITrackEqualizerAnimationMap(className, new MusicPlayerService.ITrackEqualizerAnimation() {
            @Override
            public void updateAnimationForPlayingTrack(ITrack eqTrack) {
                mRepeatItem = false;
                // Same lock as the setters, so the scan cannot interleave with a clear or addAll.
                synchronized (TracksAdapter.this) {
                    for (ITrack track : items) {
                        if (!mRepeatItem && track != null && eqTrack != null
                                && track.getIdOrig() == eqTrack.getIdOrig()
                                && PlayerController.getInstance().isAnyPlayerPlaying()) {
                            track.setNowPlaying(true);
                            mRepeatItem = true;
                        } else if (track != null) {
                            track.setNowPlaying(false);
                        }
                    }
                }

                boolean bShow = (PlayerController.getInstance().getState() != MusicPlayerService.State.Free);

                // Stores the reported track's queue position for setData; outside shuffle mode the
                // player's play position is set to the same value.
                if (eqTrack != null && bShow && mIsListInPlayerQueue) {
                    mOnclickPosition = eqTrack.getPosition();

                    if (PlayerController.getInstance().getPlayingMode() != MusicPlayerService.PlayingMode.SHUFFLE) {
                        PlayerController.getInstance().setPlayPos(mOnclickPosition);
                    }
                    Log.d(TAG, "mIsPlaylistIn:" + mIsListInPlayerQueue + "mOnclickPosition:" + mOnclickPosition);
                }

                // Refreshes only when the reported track is the one actually playing.
                // runOnUiThread is used because changes to the adapter must be announced on the UI
                // thread.
                if (PlayerController.getInstance().getCurrentPlayingTrack() != null && eqTrack != null
                        && PlayerController.getInstance().getCurrentPlayingTrack().getIdOrig()
                        == eqTrack.getIdOrig() && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // Marks the current row immediately, before the player's callback arrives.
        setTrackNowPlaying();
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

    /**
     * Call with the same className used at registration so the callback stops updating this
     * adapter.
     */
    public void removeFromITrackEqualizerAnimationMap(String className) {
        PlayerController.getInstance().removeFromITrackEqualizerAnimationMap(className);
    }

    /**
     * The redraw shows or hides every checkbox and overflow button according to the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setIDelegate(IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    public void resetItems() {
        synchronized (this) {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against items being null, which setFolderItems can cause.
        return items == null ? 0 : items.size();
    }

    public int getViewTypeCount() {
        return NUM_TYPES;
    }

    /**
     * Every row uses type 0.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public TracksAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<ITrack> getItems() {
        return items;
    }

    /**
     * Copies into the existing list, or adopts the given list when the field is null. It then
     * marks the playing track and resets mOnclickPosition to -1.
     */
    public void setItems(List<ITrack> items) {
        synchronized (this) {
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(items);
            } else
                this.items = items;
        }

        setTrackNowPlaying();
        mOnclickPosition = -1;
        notifyDataSetChanged();
        // Replaces each item with a clone stamped with its index and recomputes mRepeatSongList.
        initListData();
    }

    /**
     * Detects duplicate ids. For example, ids [5, 7, 5] give a set of 2 against 3 items, so
     * mRepeatSongList becomes true. The flag is cleared when no ids repeat.
     */
    private void initListData() {
        HashSet<Long> itemSet = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            // Each slot receives the object returned by clone(), stamped with its index. That
            // position is what a click plays when ids repeat.
            ITrack iTrack =  items.get(i).clone();
            iTrack.setPosition(i);
            synchronized (this) {
                items.set(i, iTrack);
            }
            itemSet.add(iTrack.getId());
        }

        mRepeatSongList = itemSet.size() != items.size();
    }

    public void updatePlayingTrackShowing() {

    }

    /**
     * Appends only: no now-playing mark and no position stamps, and mRepeatSongList keeps its old
     * value.
     */
    public void addItems(List<ITrack> items) {
        synchronized (this) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Assigns the caller's list directly and sets isFolder, so rows show the track duration.
     */
    public void setFolderItems(List<ITrack> items) {
        synchronized (this) {
            this.items = items;
        }
        isFolder = true;
        notifyDataSetChanged();
    }

    /**
     * A non-null query turns on title highlighting in setData.
     */
    public void setSearchCoverItems(List<ITrack> items, String query) {
        synchronized (this) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.query = query;
        setTrackNowPlaying();
        notifyDataSetChanged();
    }

    public void setItemsMultiselect(List<ITrack> items) {
        synchronized (this) {
            this.items.clear();
            this.items.addAll(items);
        }
        longPress = true;
        setTrackNowPlaying();
        notifyDataSetChanged();
    }

    /**
     * Flags only the first item whose id equals the current track's id, then returns. It never
     * clears flags on other items. It compares getId, whereas the callback compares getIdOrig.
     */
    private void setTrackNowPlaying() {
        ITrack nowPlayingTrack = PlayerController.getInstance().getCurrentPlayingTrack();
        if (nowPlayingTrack != null) {
            if (getItems() != null) {
                for (ITrack track : getItems()) {
                    if (track != null && track.getId() == nowPlayingTrack.getId()) {
                        track.setNowPlaying(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * isQueue makes each row show the queue line and image instead of the track line.
     */
    public void setQueueItems(List<ITrack> items) {
        synchronized (this) {
            this.items.clear();
            this.items.addAll(items);
        }
        isQueue = true;
        setTrackNowPlaying();
        notifyDataSetChanged();
    }

    @Override
    public ITrack getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its holder in the tag set by inflateView.
        if (view == null) {
            view = inflateView(parent);
        }
        TrackViewHolder holder = (TrackViewHolder) view.getTag();
        // The position travels in the checkbox tag, and setData uses it to read and update
        // selectedItemIndexes.
        holder.checkbox.setTag(position);
        holder.setData(getItem(position), context, position);

        return view;
    }

    protected View inflateView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.library_track_item, parent, false);
        TrackViewHolder holder = new TrackViewHolder(view);
        view.setTag(holder);
        return view;
    }

    public abstract void showPopupMeny(ImageView v, ITrack track);

    /**
     * Maps the theme index to a color resource id: 0, 1 and 2 give theme_1, theme_2 and theme_3,
     * and any other index gives theme_1. Callers resolve the id with getColor.
     */
    public int getPrimaryColor(){
        int selectedTheme = ThemesUtil.getTheme();
        int primary = R.color.theme_1_primary;
        switch (selectedTheme) {
            case 0:
                primary = R.color.theme_1_primary;
                break;
            case 1:
                primary = R.color.theme_2_primary;
                break;
            case 2:
                primary = R.color.theme_3_primary;
                break;
            default:
                primary = R.color.theme_1_primary;
        }
        return primary;
    }

    /**
     * Inner class, so each bind reads the adapter's current selectMode, query, isFolder, isQueue
     * and mOnclickPosition.
     */
    public class TrackViewHolder {
        @BindView(R.id.track_item_title)
        public TextView trackTitle;
        @BindView(R.id.track_item_artist)
        public TextView trackArtist;
        @BindView(R.id.song_duration)
        public TextView songDuration;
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


        private int selectedTheme = ThemesUtil.getTheme();

        public TrackViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Returns at once for a null track, which leaves the recycled row showing its previous
         * contents.
         */
        public synchronized void setData(final ITrack track, final Context context, int position) {
            if (track == null)
                return;

            // Song cover image
            String coverImage = track.getCoverImage();
            if (coverImage == null) {
                coverImage = "";
            }
            // A track with status_invalid always gets the DRM icon, whatever the data saver says.
            if (track.getDrmStatus() != null && track.getDrmStatus().equals("status_invalid")) {
                trackImage.setImageResource(R.drawable.ic_drm_big);
            }
            else {
                boolean bShowImage =
                        DataSaverController.getInstance().shouldApplicationDownloadImgs();
                // Loads remotely only when the cover string is non-empty and the data saver allows
                // images; otherwise the default image is shown.
                if (track.getCoverImage() != null && !coverImage.isEmpty() && bShowImage) {
                    Utilities.getRequestCreator(context, track.getCoverImage(), track.isLocal(),
                            bShowImage, Utilities.ImageToLoad.TRACK)
                            .placeholder(Utilities.getDefaultTrackImage())
                            .error(Utilities.getDefaultTrackImage())
                            .resize(80, 80)
                            .centerInside()
                            .into(trackImage);
                }
                else {
                    trackImage.setImageResource(Utilities.getDefaultTrackImage());
                }
            }

            trackLocalDefault.setVisibility(track.isLocal() ? View.VISIBLE : View.GONE);
            trackLocalDefault.setImageResource(Utilities.getDefaultIsLocalIcon());
            trackFavorite.setVisibility(track.isInFavorites() ? View.VISIBLE : View.GONE);
            trackArtist.setText(track.getArtistName());
            // Listeners are replaced on every bind because the holder is reused for other
            // positions; each closure captures this call's track.
            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMeny(subMenuButton, track);
                    if (clickListener != null) {
                        clickListener.onClick(subMenuButton);
                    }
                }
            });
            // Detached before setChecked so that restoring a recycled row's state does not fire
            // the listener and add a duplicate selection.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(checkbox.getTag() == null ? false : selectedItemIndexes.contains(checkbox.getTag()));
            checkbox.setVisibility(selectMode ? View.VISIBLE : View.GONE);

            final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        selectedItemIndexes.add((Integer) compoundButton.getTag());
                        checkedTrackList.add(track);
                    } else {
                        // The tag is typed Object, so Vector.remove(Object) runs and removes the
                        // position value rather than the element at that index.
                        selectedItemIndexes.remove(compoundButton.getTag());
                        checkedTrackList.remove(track);
                    }
                    if (IDelegate != null) {
                        IDelegate.onChecked(selectedItemIndexes, checkedTrackList);
                    }
                }
            };
            checkbox.setOnCheckedChangeListener(checkedChangeListener);
            subMenuButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            libraryTrackItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickListener != null) {
                        clickListener.onClick(libraryTrackItem);
                    }

                    // The toasts are informational only; the click still goes on to select or
                    // play.
                    if (track.getDrmStatus() != null && !track.getDrmStatus().equals("not_drm")) {
                        if (track.getDrmStatus().equals("status_invalid")) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.string_drm_toast_invalid),
                                    Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.string_drm_toast_valid),
                                    Toast.LENGTH_LONG).show();
                    }

                    // Toggles the checkbox with its listener detached and then updates the
                    // selection here, so one click counts once.
                    if (selectMode) {
                        checkbox.setOnCheckedChangeListener(null);
                        checkbox.setChecked(!checkbox.isChecked());
                        checkbox.setOnCheckedChangeListener(checkedChangeListener);
                        if (checkbox.isChecked()) {
                            selectedItemIndexes.add((Integer) checkbox.getTag());
                            checkedTrackList.add(track);
                        } else {
                            selectedItemIndexes.remove(checkbox.getTag());
                            checkedTrackList.remove(track);
                        }
                        if (IDelegate != null) {
                            IDelegate.onChecked(selectedItemIndexes, checkedTrackList);
                        }
                    } else {
                        boolean isWifiOnlyStreamingOK = InternetConnController.getInstance().isWifiOnlyStreamingOK();
                        // Local tracks always pass; remote tracks need isWifiOnlyStreamingOK to be
                        // true.
                        boolean isTrackStreamable = track.isLocal();

                        if (!(isTrackStreamable) && !isWifiOnlyStreamingOK) {
                            // Wi-Fi not connected - Streaming over Wi-Fi only selected
                            ToastMessageController.INSTANCE.showWiFiOnlyMessage(context);
                        } else {
                            // Gives the player the adapter's own list and records that this list
                            // is now queued.
                            PlayerController.getInstance().setCurrentPlayingList(items);
                            mIsListInPlayerQueue = true;

                            if (mRepeatSongList) {
                                // The list holds duplicates, so play by queue position instead of track id
                                int position = track.getPosition();
                                PlayerController.getInstance().playOrResumeTrackQueue(position);
                            } else {
                                // Without repeated ids, the original id identifies the track
                                // uniquely.
                                PlayerController.getInstance().playOrResumeTrack(track.getIdOrig());
                            }

                            // The player title is the playlist's title, or an empty string when no
                            // playlist was set.
                            if (mPlayList != null) {
                                PlayerController.getInstance().setPlayListTitle(mPlayList.getTitle());
                            } else {
                                PlayerController.getInstance().setPlayListTitle("");
                            }
                        }
                    }
                }
            });

            if (longPress) {
                libraryTrackItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Entering or leaving select mode first discards the previous selection.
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

            // The animation runs while any player is playing; the visibility logic below decides
            // whether it is shown.
            if (PlayerController.getInstance().isAnyPlayerPlaying()) {
                trackNowPlaying.startAnimationIfNotRunning();
            } else {
                trackNowPlaying.stopAnimationIfRunning();
            }

            ITrack currentPlayingTrack = PlayerController.getInstance().getCurrentPlayingTrack();
            // Stays 0 when nothing is playing.
            long currentPlayingId = 0L;
            if (currentPlayingTrack != null) {
                currentPlayingId = currentPlayingTrack.getIdOrig();
            }
            // With repeated ids and no shuffle, the row is chosen by position. Example: ids [5, 7,
            // 5] with the second 5 playing give mOnclickPosition 2, so row 2 is badged and row 0
            // stays plain.
            if (mOnclickPosition != DEFAULT_CLICK_POSITION && mRepeatSongList && !(PlayerController.getInstance().isShuffleMode())) {
                Log.d(TAG, "mOnclickPosition == position:" +
                        (mOnclickPosition == position));
                if (mOnclickPosition == position) {
                    if (currentPlayingId == track.getIdOrig()) {
                        trackNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        trackNowPlaying.setVisibility(View.GONE);
                    }
                    trackTitle.setHorizontallyScrolling(true);
                    trackTitle.setSelected(true);
                } else {
                    trackNowPlaying.setVisibility(View.GONE);
                    trackTitle.setHorizontallyScrolling(false);
                    trackTitle.setSelected(false);
                }
            } else {
                // True when some earlier row is already flagged as now playing.
                boolean isPlayedTrack = isPlayed(position);
                if (track.isNowPlaying()) {
                    if (currentPlayingId == track.getIdOrig()) {
                        trackNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        trackNowPlaying.setVisibility(View.GONE);
                    }
                    trackTitle.setHorizontallyScrolling(true);
                    trackTitle.setSelected(true);
                } else if (PlayerController.getInstance().isThisTrackPlaying(track)
                        && PlayerController.getInstance().isThisTrackPlayingQueue(track)
                        && !isPlayedTrack) {
                    // Reached when the player reports this track as playing and queued and no
                    // earlier row is flagged, so a repeated track is badged only once.
                    if (currentPlayingId == track.getIdOrig()) {
                        trackNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        trackNowPlaying.setVisibility(View.GONE);
                    }
                    trackTitle.setHorizontallyScrolling(false);
                    trackTitle.setSelected(false);
                } else {
                    Log.d(TAG, "no show");
                    trackNowPlaying.setVisibility(View.GONE);
                    trackTitle.setHorizontallyScrolling(false);
                    trackTitle.setSelected(false);
                }
            }

            // Highlights the first case-insensitive match of the query in the primary color. A
            // match starting past index 25 is shown from 22 characters before it, with an ellipsis
            // in front. Example: a match at 30 keeps the title from index 8, and the highlight
            // starts at 25.
            if (query != null) {
                String title = track.getTitle();
                int i = title.toLowerCase().indexOf(query.toLowerCase());
                if (i > -1) {
                    if (i > 25) {
                        String tempTitle = "..." + title.substring(i - 22);
                        int newPosition = tempTitle.toLowerCase().indexOf(query.toLowerCase());
                        int end = newPosition + query.length();
                        SpannableString spannableString = new SpannableString(tempTitle);
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(getPrimaryColor())), newPosition,
                                end, 0);
                        trackTitle.setText(spannableString);
                    } else {
                        SpannableString spannableString = new SpannableString(title);
                        int end = i + query.length();
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(getPrimaryColor())), i,
                                end, 0);
                        trackTitle.setText(spannableString);
                    }
                } else {
                    trackTitle.setText(title);
                }
            } else {
                trackTitle.setText(track.getTitle());
            }
            // Durations appear only for folder lists; other lists hide the field.
            if (isFolder) {
                songDuration.setText(Utilities.getPlayerFormattedTime(track.getDuration()));
            } else {
                songDuration.setVisibility(View.GONE);
            }

            if (isQueue) {
                // Queue rows swap the track line for the queue line and image.
                queueLine.setVisibility(View.VISIBLE);
                queueImage.setVisibility(View.VISIBLE);
                trackLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True if any item before position is flagged now playing. Example: with a flag at index 1,
     * position 3 gives true and position 1 gives false.
     */
    private boolean isPlayed(int position) {
        for (int i = 0; i < items.size(); i++) {
            ITrack track = items.get(i);
            if (i < position && track.isNowPlaying()) {
                return true;
            }
        }
        return false;
    }

    public void setDeleteTrackDelegate(DeleteTrackDelegate deleteTrackDelegate) {
        this.deleteTrackDelegate = deleteTrackDelegate;
    }

    /**
     * onChecked receives the adapter's own selectedItemIndexes and checkedTrackList, not copies.
     */
    public interface IDelegate {
        void onChecked(Vector<Integer> selectedPositions, List<ITrack> checkTrackList);

        void onSelectMode(boolean mode);
    }

    public void setiAdapterOnRefresh(IAdapterOnRefresh iAdapterOnRefresh) {
        this.iAdapterOnRefresh = iAdapterOnRefresh;
    }
}
