/*
 * Shows playlists in a RecyclerView, each row being a PlaylistView created with the adapter's
 * fragment and type string. The adapter keeps its own final list, which is never null.
 * setPlaylistArray copies items into that list, addPlaylist appends one, and both refresh the
 * whole list. onBindViewHolder hands the playlist at each position to the row's displayItem.
 */
package com.cyrero.music5.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyrero.music5.gui.view.PlaylistView;
import com.cyrero.music5.model.IPlaylist;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter {
    private final ArrayList<IPlaylist> playlistArray = new ArrayList<IPlaylist>();
    public Fragment fragment;
    public String type;

    public PlaylistAdapter(Fragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is built in code rather than inflated, passing on the fragment and type the
        // adapter was given.
        return new PlaylistViewHolder(new PlaylistView(parent.getContext(), fragment, type));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlaylistView) holder.itemView).displayItem(playlistArray.get(position));
    }

    @Override
    public int getItemCount() {
        return playlistArray == null ? 0 : playlistArray.size();
    }

    /**
     * Get the adapter's dataSet
     *
     * @return an {@link ArrayList} object reference
     */
    public ArrayList<IPlaylist> getPlaylistArray() {
        // This is the internal list itself, so changes a caller makes through it appear only after
        // a notify call.
        return playlistArray;
    }

    /**
     * Replace the adapter's data set
     *
     * @param playlistArray the ArrayList containing the items to display
     */
    public void setPlaylistArray(ArrayList<IPlaylist> playlistArray) {
        // The items are copied, so later changes to the passed list do not reach the adapter, and
        // a null argument just empties it.
        this.playlistArray.clear();
        if (playlistArray != null) {
            this.playlistArray.addAll(playlistArray);
        }
        notifyDataSetChanged();
    }

    /**
     * Add a new item to the data set
     *
     * @param playlist the playlist
     */
    public void addPlaylist(IPlaylist playlist) {
        // playlistArray is final and set at construction, so this check always passes and the new
        // playlist is appended at the end.
        if (playlistArray != null) {
            playlistArray.add(playlist);
            notifyDataSetChanged();
        }
    }

    /**
     * View holder
     */
    private class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public PlaylistViewHolder(View itemView) {
            super(itemView);
        }
    }
}
