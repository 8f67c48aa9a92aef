/*
 * Serializable callback for a playlist item click, given the view, the PlaylistRecyclerAdapter
 * click action and the item's PlaylistViewModel.
 */
package com.cyrero.music5.model;

import android.view.View;

import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;

import java.io.Serializable;

public interface IDelegatePlaylist extends Serializable {
    public void onPlaylistItemClick(View v, PlaylistRecyclerAdapter.PlayListItemClickAction action, PlaylistViewModel itemViewModel);
}
