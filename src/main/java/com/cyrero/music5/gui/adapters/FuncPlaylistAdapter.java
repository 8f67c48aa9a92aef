/*
 * Shows a mixed list of playlist rows and String header rows for a picker's playlist page,
 * choosing each row's type from the item's class. What a tap does depends on the FuncType fixed at
 * construction. In PLAYLIST mode the tap records the playlist's id as the single checked one and
 * rebinds every row, so only that radio button stays checked. In the other modes it starts
 * FuncRingtoneTrackActivity for a result with the playlist. refreshData swaps the list and the
 * divider-less id, while the checked id is kept across the swap.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.activities.FuncRingtoneTrackActivity;
import com.cyrero.music5.model.IPlaylist;

import java.util.List;

/**
 * Rows of the picker's playlist page: playlists and one header String. In PLAYLIST mode a tap
 * checks the playlist (one at a time); in RINGTONE mode it opens the playlist's tracks for
 * picking, for a result. The row of lastPlaylist, the last generated playlist, has no divider
 * since the header follows it.
 */
public class FuncPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * String items become header rows and every other item is cast to IPlaylist, so the list may
     * hold only these two kinds or binding throws ClassCastException.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYLIST = 1;

    private List<Object> mItems;
    private final FuncLibraryTabsAdapter.FuncType mFuncType;
    /**
     * Compared with getId in bind, so it holds a playlist id, not a list position.
     */
    private int mLastPlaylist;
    /**
     * Id of the checked playlist, kept by id so it survives refreshData with new objects.
     */
    private Long mCheckedId;

    public FuncPlaylistAdapter(List<Object> items, FuncLibraryTabsAdapter.FuncType funcType, int lastPlaylist) {
        mItems = items;
        mFuncType = funcType;
        mLastPlaylist = lastPlaylist;
    }

    /**
     * mCheckedId is left as it is; getCheckedPlaylist looks it up in the new list and yields null
     * if no item there has that id.
     */
    public void refreshData(List<Object> items, int lastPlaylist) {
        mItems = items;
        mLastPlaylist = lastPlaylist;
        notifyDataSetChanged();
    }

    /**
     * The checked playlist, or null when none is checked or it is gone from the list.
     */
    public IPlaylist getCheckedPlaylist() {
        if (mCheckedId == null) return null;
        for (Object item : mItems) {
            // Header Strings fail the instanceof test and are skipped; the first playlist with the
            // checked id is returned.
            if (item instanceof IPlaylist && ((IPlaylist) item).getId() == mCheckedId) {
                return (IPlaylist) item;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof String ? TYPE_HEADER : TYPE_PLAYLIST;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.func_playlist_header, parent, false));
        }
        return new PlaylistViewHolder(inflater.inflate(R.layout.func_playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        // The holder kind matches the item because onCreateViewHolder picked it from
        // getItemViewType for this same position.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText((String) item);
        } else {
            ((PlaylistViewHolder) holder).bind((IPlaylist) item);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.func_playlist_header_title);
        }
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView numberOfTracks;
        final RadioButton radioButton;
        final View divider;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.func_playlist_title);
            numberOfTracks = (TextView) itemView.findViewById(R.id.func_playlist_number_of_tracks);
            radioButton = (RadioButton) itemView.findViewById(R.id.func_playlist_radio_button);
            divider = itemView.findViewById(R.id.func_playlist_divider);
        }

        void bind(final IPlaylist playlist) {
            Context context = itemView.getContext();
            title.setText(playlist.getTitle());
            int count = playlist.getNumberOfTracks();
            // A count of 0 or 1 takes song_plural and 2 or more takes songs_plural; for 3 the text
            // is "3 " followed by songs_plural's string.
            numberOfTracks.setText(count + " " + context.getString(count < 2 ? R.string.song_plural : R.string.songs_plural));
            divider.setVisibility(playlist.getId() == mLastPlaylist ? View.GONE : View.VISIBLE);
            // Outside PLAYLIST mode the radio button is hidden, though its checked state is still
            // set below.
            boolean pickMode = mFuncType == FuncLibraryTabsAdapter.FuncType.PLAYLIST;
            radioButton.setVisibility(pickMode ? View.VISIBLE : View.GONE);
            // Nothing is checked until the first tap in PLAYLIST mode, so a new adapter shows
            // every button cleared.
            radioButton.setChecked(mCheckedId != null && mCheckedId == playlist.getId());
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFuncType == FuncLibraryTabsAdapter.FuncType.PLAYLIST) {
                        mCheckedId = playlist.getId();
                        // The previously checked row is not tracked, so every row is rebound; that
                        // clears its button and checks the new one.
                        notifyDataSetChanged();
                    } else {
                        // The cast needs the row's context to be an Activity, so the RecyclerView
                        // must be inflated with one; the result comes back to that activity's
                        // onActivityResult.
                        Activity activity = (Activity) v.getContext();
                        Intent intent = new Intent(activity, FuncRingtoneTrackActivity.class);
                        // For this putExtra call to compile, IPlaylist must be Parcelable or
                        // Serializable, so the playlist is passed as a copy through the Intent.
                        intent.putExtra("playlist", playlist);
                        activity.startActivityForResult(intent, FuncRingtoneTrackActivity.CLOSE_FUNC_LIB_ACTIVITY_REQUEST_CODE);
                    }
                }
            };
            itemView.setOnClickListener(onClick);
            // The radio button gets the same listener because, being clickable, it takes its own
            // taps and the row's listener would not fire for them.
            radioButton.setOnClickListener(onClick);
        }
    }
}
