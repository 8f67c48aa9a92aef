/*
 * Feeds an Android list or grid with tracks, putting one or two shuffle header rows in front of
 * them. The header count depends on the saved "layout" setting: two headers (left and right) when
 * it is 0, one "all" header otherwise. setItems or setItemsMultiselect fill items with the headers
 * followed by the tracks. getItems strips the headers again for select mode and for the lists
 * handed to the player. getView inflates a layout per row type, binds a TrackViewHolder, and lets
 * it draw the row and handle clicks for playing, shuffling and multi-selection. A callback
 * registered with the player controller flags the playing track and refreshes the rows on the UI
 * thread.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.view.AnimationLoader;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Subclasses supply the popup menu shown from each row's sub-menu button.
 */
public abstract class TrackFragmentAdapter extends BaseAdapter {

    public static final String TAG = TrackFragmentAdapter.class.getName();

    public Context context;
    public DeleteTrackDelegate deleteTrackDelegate;
    public LayoutInflater inflater;
    /**
     * Positions as seen by getView, which in select mode count from the first real track, not from
     * the headers.
     */
    public HashSet<Integer> selectedItemIndexes = new HashSet<>();
    /**
     * Kept in step with selectedItemIndexes by the row click handler, and cleared together with it
     * on a long press.
     */
    List<ITrack> checkedTrackList = new ArrayList<>();
    /**
     * Holds the header placeholder tracks first, then the real tracks.
     */
    public List<ITrack> items = new ArrayList<>();
    /**
     * A single buffer that getItems rebuilds on every call, so a list obtained earlier changes
     * when getItems runs again.
     */
    public List<ITrack> realItems = new ArrayList<>();
    public boolean selectMode;
    public boolean isFolder = false;

    public IDelegate IDelegate;

    /**
     * These titles mark the header placeholders, and getItems uses them to find and remove the
     * left and right headers.
     */
    private static final String SHUFLE_ALL_TITTLE = "Shuffle all title";
    private static final String SHUFLE_LEFT_TITTLE = "Shuffle left title";
    private static final String SHUFLE_RIGHT_TITTLE = "Shuffle right title";
    public IAdapterOnRefresh iAdapterOnRefresh;
    /**
     * Set by setItemsMultiselect, and read by the holder to decide whether rows get a long-press
     * listener.
     */
    boolean longPress;

    public TrackFragmentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Registers a callback under key that sets the nowPlaying flag on every row, headers included,
     * that matches the reported track's original id while a player is playing. All other rows are
     * cleared.
     */
    public void putToITrackEqualizerAnimationMap(final Activity activity, String key) {
        PlayerController.getInstance().putToITrackEqualizerAnimationMap(key, new MusicPlayerService.ITrackEqualizerAnimation() {
            @Override
            public void updateAnimationForPlayingTrack(ITrack track) {
                // Shares the adapter's monitor with setItems and setItemsMultiselect, so this loop
                // never walks items while they are being rebuilt.
                synchronized (TrackFragmentAdapter.this) {
                for (ITrack t : getItemsWithButton()) {
                    if (t == null || track == null || (t.getIdOrig() != track.getIdOrig()) || !PlayerController.getInstance().isAnyPlayerPlaying()) {
                        if (t != null)
                            t.setNowPlaying(false);
                    } else {
                            t.setNowPlaying(true);
                        }
                    }
                }
                // Only refreshes when the reported track is the controller's current track.
                // runOnUiThread makes notifyDataSetChanged run on the main thread whichever thread
                // fires the callback.
                if (track != null && PlayerController.getInstance().getCurrentPlayingTrack()!=null &&PlayerController.getInstance().getCurrentPlayingTrack().getIdOrig() == track.getIdOrig() && activity!=null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                }

            }
        });
        // Flags the current track right away, then asks the controller to fire the registered
        // callbacks.
        setTrackNowPlaying();
        PlayerController.getInstance().callForITrackEqualizerAnimation();
    }

    public void updatePlayingTrackShowing() {

    }

    public void removeFromITrackEqualizerAnimationMap(String key) {
        PlayerController.getInstance().removeFromITrackEqualizerAnimationMap(key);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setIDelegate(IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            // In select mode the headers are not rows, so with two headers and five tracks this
            // returns 5 instead of 7.
            return selectMode ? getItems().size() : items.size();
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SHUFFLE_ALL = 1;
    private static final int TYPE_SHUFFLE_LEFT = 2;
    private static final int TYPE_SHUFFLE_RIGHT = 3;
    private static final int NUM_TYPES = 4;

    @Override
    public int getViewTypeCount() {
        return NUM_TYPES;
    }

    /**
     * Outside select mode, with layout 0 position 0 is the left header and position 1 the right
     * header. With any other layout only position 0 is a header (shuffle all). Every other
     * position, and every position in select mode, is a plain item.
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_ITEM;
        if (!selectMode) {
            if (SettingsUtil.getSavedSettings("layout") == 0) {
                if (position == 0) {
                    result = TYPE_SHUFFLE_LEFT;
                } else if (position == 1) {
                    result = TYPE_SHUFFLE_RIGHT;
                }
            } else {
                if (position == 0) {
                    result = TYPE_SHUFFLE_ALL;
                }
            }
        }
        return result;
    }

    /**
     * With layout 0, index 1 is checked before index 0, so removing the right header does not
     * shift the left header's index. For example [left, right, a, b] becomes [a, b]. The check
     * runs only when items holds at least two entries.
     */
    public List<ITrack> getItems() {
        realItems.clear();
        realItems.addAll(items);

        if (SettingsUtil.getSavedSettings("layout") == 0)
        {
            if (items.size() > 1) {
                if (realItems.get(1).getTitle().equalsIgnoreCase(SHUFLE_RIGHT_TITTLE)) {
                    realItems.remove(1);
                }
                if (realItems.get(0).getTitle().equalsIgnoreCase(SHUFLE_LEFT_TITTLE)) {
                    realItems.remove(0);
                }
            }
        }
        else
        {
            // The other layouts remove index 0 without a title check, relying on setItems having
            // put the single header there.
            if (items.size() > 0) {
                realItems.remove(0);
            }
        }
        return realItems;
    }

    public List<ITrack> getItemsWithButton(){
        return items;
    }

    /**
     * Rebuilds items from scratch: headers first, then the given tracks, and then the rows are
     * refreshed.
     */
    public synchronized void setItems(List<ITrack> items) {
        this.items.clear();
        // The list was just cleared, so this check always passes and the headers are always added.
        if (this.items.size() < 1) {
            if (SettingsUtil.getSavedSettings("layout") == 0) {
                TrackDevice trackShuffleLeft = new TrackDevice();
                trackShuffleLeft.setTitle(SHUFLE_LEFT_TITTLE);
                TrackDevice trackShuffleRight = new TrackDevice();
                trackShuffleRight.setTitle(SHUFLE_RIGHT_TITTLE);
                this.items.add(0, trackShuffleLeft);
                this.items.add(1, trackShuffleRight);
            }
            else
            {
                TrackDevice trackShuffleAll = new TrackDevice();
                trackShuffleAll.setTitle(SHUFLE_ALL_TITTLE);
                this.items.add(0, trackShuffleAll);
            }
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same rebuild as setItems, and it also turns on long-press handling and flags the playing
     * track before refreshing.
     */
    public synchronized void setItemsMultiselect(List<ITrack> items) {
        if (items != null) {
            Log.d(TAG, TAG + "setItemsMultiselect items size = " + items.size());
        }
        this.items.clear();
        if (this.items.size() < 1) {
            if (SettingsUtil.getSavedSettings("layout") == 0) {
                TrackDevice trackShuffleLeft = new TrackDevice();
                trackShuffleLeft.setTitle(SHUFLE_LEFT_TITTLE);
                TrackDevice trackShuffleRight = new TrackDevice();
                trackShuffleRight.setTitle(SHUFLE_RIGHT_TITTLE);
                // Here the headers go into the caller's list itself and reach items through the
                // addAll below, so that list keeps the headers afterwards.
                items.add(0, trackShuffleLeft);
                items.add(1, trackShuffleRight);
            }
            else
            {
                TrackDevice trackShuffleAll = new TrackDevice();
                trackShuffleAll.setTitle(SHUFLE_ALL_TITTLE);
                items.add(0, trackShuffleAll);
            }
        }
        this.items.addAll(items);
        longPress = true;
        setTrackNowPlaying();
        notifyDataSetChanged();
    }

    /**
     * Matches rows by getId, not by original id. It sets the flag only on the first match and
     * never clears it, and only when the player state is not Free.
     */
    private void setTrackNowPlaying(){
        ITrack currentPlayingTrack = PlayerController.getInstance().getCurrentPlayingTrack();
        if (currentPlayingTrack != null && getItemsWithButton() != null) {
            boolean isAnyPlayerPlaying = PlayerController.getInstance().getState() != MusicPlayerService.State.Free;
            for (ITrack track : getItemsWithButton()) {
                if(track.getId()==currentPlayingTrack.getId() && isAnyPlayerPlaying){
                    track.setNowPlaying(true);
                    break;
                }
            }
        }
    }

    @Override
    public ITrack getItem(int position) {
        ITrack iTrack;
        if (selectMode) {
            List<ITrack> tracks = getItems();
            // Positions past the end of the header-free list return the last track, for example
            // position 7 in a list of 5 returns index 4.
            if (position >= tracks.size()) {
                iTrack = tracks.get(tracks.size() - 1);
            } else {
                iTrack = getItems().get(position);
            }
        } else {
            iTrack = items.get(position);
        }
        return iTrack;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder;

        // Recycled views keep their holder in the tag, so the view lookups run only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = inflateView(getItemViewType(position), parent);
            holder = new TrackViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }

        // The row position travels in the checkbox tag, so setData and the click handler can read
        // or change its entry in selectedItemIndexes.
        holder.checkbox.setTag(position);
        holder.setData(getItem(position), context);

        return convertView;
    }

    abstract public void showPopupMeny(ImageView subMenuButton, ITrack track);

    private View inflateView(int viewType, ViewGroup parent) {
        View convertView;

        // The screen width stored on the Application object decides the height of grid cells.
        Application app = (Application) context.getApplicationContext();
        final int columWidth = app.width;

        int recommendedColumnSize = Utilities.getWidthForGridItem(columWidth);

        if (SettingsUtil.getSavedSettings("layout") == 0) {
            switch (viewType) {
                case TYPE_SHUFFLE_LEFT: {
                    convertView = inflater.inflate(R.layout.shuffle_left_header, parent, false);
                    break;
                }
                case TYPE_SHUFFLE_RIGHT: {
                    convertView = inflater.inflate(R.layout.shuffle_right_header, parent, false);
                    break;
                }
                case TYPE_ITEM: {
                    convertView = inflater.inflate(R.layout.library_track_gridview_item, parent, false);
                    // Only track cells in the grid layout get a fixed height, which makes each
                    // cell as tall as the recommended column width.
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, recommendedColumnSize);
                    convertView.setLayoutParams(lp);
                    break;
                }
                default: {
                    convertView = inflater.inflate(R.layout.library_track_gridview_item, parent, false);
                    break;
                }
            }
        }
        else {
            switch (viewType) {
                case TYPE_ITEM: {
                    convertView = inflater.inflate(R.layout.library_track_item, parent, false);
                    break;
                }
                default: {
                    convertView = inflater.inflate(R.layout.shuffle_all_header, parent, false);
                    break;
                }
            }
        }

        // getView replaces this tag with its own holder right after the call returns.
        convertView.setTag(new TrackViewHolder(convertView));

        return convertView;
    }

    public void setDeleteTrackDelegate(DeleteTrackDelegate deleteTrackDelegate) {
        this.deleteTrackDelegate = deleteTrackDelegate;
    }

    /**
     * Every layout inflated by inflateView, the header layouts included, passes through this
     * holder, so each one needs all of the bound ids.
     */
    public class TrackViewHolder {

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
        @BindView(R.id.line_track)
        View trackLine;

        /**
         * Read once when the holder is created, so a theme change affects only holders created
         * afterwards.
         */
        private int selectedTheme = ThemesUtil.getTheme();

        public TrackViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(final ITrack track, Context context) {
            String url = "EMPTY_PIC";
            int errorPlacer = Utilities.getDefaultTrackImageMedium();
            int holderPlacer = Utilities.getDefaultTrackImageMedium();

            // A track whose DRM status is "status_invalid" shows the DRM icon at once, and that
            // icon also becomes the error and placeholder image for the load below.
            if (track.getDrmStatus() != null && track.getDrmStatus().equals("status_invalid")) {
                errorPlacer = R.drawable.ic_drm_big;
                holderPlacer = errorPlacer;
                trackImage.setImageResource(errorPlacer);
            }
            else if (track.getCoverImage() != null && !track.getCoverImage().isEmpty()) {
                url = track.getCoverImage();
            }

            RequestCreator requestCreator = Utilities.getRequestCreator(context, url, track.isLocal(),
                    DataSaverController.getInstance().shouldApplicationDownloadImgs(),
                            Utilities.ImageToLoad.TRACK);

            // When no request creator is returned, the default image is set directly and nothing
            // is loaded.
            if (requestCreator == null) {
                trackImage.setImageResource(Utilities.getDefaultTrackImageMedium());
            } else {
                requestCreator
                        .fit()
                            .centerCrop()
                                .transform(new RoundedCornersTransformation(5, 0))
                                    .error(errorPlacer)
                                        .placeholder(holderPlacer)
                                            .into(trackImage);
            }

            trackLocalDefault.setVisibility(track.isLocal() ? View.VISIBLE : View.GONE);
            trackLocalDefault.setImageResource(Utilities.getDefaultIsLocalIcon());

            if (track.isLocal()) {
                trackFavorite.setVisibility(track.isInFavorites() ? View.VISIBLE : View.GONE);
            } else {
                // Tracks that are not local take their favourite badge from the database copy
                // found by original id, and the badge is set only if such a copy exists.
                ITrack trackFromDB = DBController.getInstance().getTrackByOrigId(track);
                if (trackFromDB != null) {
                    trackFavorite.setVisibility(trackFromDB.isInFavorites() ? View.VISIBLE : View.GONE);
                }
            }

            trackArtist.setText(track.getArtistName());
            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMeny(subMenuButton, track);
                }
            });

            // The checkbox only shows the state. Toggling goes through the row's click listener.
            checkbox.setClickable(false);
            checkbox.setChecked(selectedItemIndexes.contains(checkbox.getTag()));

            checkbox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            subMenuButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);

            // Long press clears the whole selection and flips select mode, which refreshes every
            // row and tells the delegate.
            if (longPress) {
                libraryTrackItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectedItemIndexes.clear();
                        checkedTrackList.clear();
                        setSelectMode(!selectMode);
                        if (IDelegate != null) {
                            IDelegate.onSelectMode(selectMode);
                        }
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });
            }

            libraryTrackItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shuffle header entries have no original id
                    if (track.getIdOrig() == 0) {
                        Log.e("mcc", "shuffle click");
                        AnaltyticsImpl.sendEvent("music_shuffle_click");
                        PlayerController.getInstance().setPlayListTitle("");
                        PlayerController.getInstance().setListAndPlayItShuffled(getItems());
                    } else {
                        // The checkbox flips on every click that is not a header, but only select
                        // mode records the change.
                        checkbox.setChecked(!checkbox.isChecked());
                        if (selectMode) {
                            if (checkbox.isChecked()) {
                                // The tag is the boxed position from getView, so removing by the
                                // same tag object takes out the matching Integer.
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
                            PlayerController.getInstance().setCurrentTrack(track);
                            PlayerController.getInstance().setPlayListTitle("");
                            // The player gets the track list without headers and starts playback
                            // by the track's original id.
                            PlayerController.getInstance().setCurrentPlayingList(getItems());
                            PlayerController.getInstance().playOrResumeTrack(track.getIdOrig());
                        }
                    }
                }
            });

            // The animation follows the global playing state, while the visibility code below
            // decides which row actually shows it.
            if (PlayerController.getInstance().isAnyPlayerPlaying()) {
                trackNowPlaying.startAnimationIfNotRunning();
            } else {
                trackNowPlaying.stopAnimationIfRunning();
            }

            // A flagged row shows the badge only if it is still the controller's current track,
            // and it keeps its title scrolling as a marquee. An unflagged row shows the badge when
            // the controller reports it playing, and its title stays still.
            if (track.isNowPlaying()) {
                if (PlayerController.getInstance().getCurrentPlayingTrack() != null && PlayerController.getInstance().getCurrentPlayingTrack().getIdOrig() == track.getIdOrig()) {
                    trackNowPlaying.setVisibility(View.VISIBLE);
                }
                else {
                    trackNowPlaying.setVisibility(View.GONE);
                }
                trackTitle.setHorizontallyScrolling(true);
                trackTitle.setSelected(true);
            }
            else {
                if (PlayerController.getInstance().isThisTrackPlaying(track)) {
                    trackNowPlaying.setVisibility(View.VISIBLE);
                    trackTitle.setHorizontallyScrolling(false);
                    trackTitle.setSelected(false);
                } else {
                    trackNowPlaying.setVisibility(View.GONE);
                    trackTitle.setHorizontallyScrolling(false);
                    trackTitle.setSelected(false);
                }
            }
            trackTitle.setText(track.getTitle());
        }
    }

    /**
     * Themes 0, 1 and 2 map to their primary colour, and any other value falls back to the first
     * theme's colour.
     */
    public int getPrimaryColor() {
        int result = R.color.theme_1_primary;
        switch (ThemesUtil.getTheme()) {
            case 0: {
                result = R.color.theme_1_primary;
                break;
            }
            case 1: {
                result = R.color.theme_2_primary;
                break;
            }
            case 2: {
                result = R.color.theme_3_primary;
                break;
            }
        }
        return result;
    }

    /**
     * onSelectMode runs after each long-press toggle. onChecked runs after each checkbox change
     * and passes the adapter's own live set and list.
     */
    public interface IDelegate {
        void onSelectMode(boolean isSelectMode);

        void onChecked(HashSet<Integer> selectedItemIndexes, List<ITrack> checkedTrackList);
    }

    public IAdapterOnRefresh getiAdapterOnRefresh() {
        return iAdapterOnRefresh;
    }

    public void setiAdapterOnRefresh(IAdapterOnRefresh iAdapterOnRefresh) {
        this.iAdapterOnRefresh = iAdapterOnRefresh;
    }

}
